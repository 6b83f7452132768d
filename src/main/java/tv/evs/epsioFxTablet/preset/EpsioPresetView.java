/*
 * Shows one preset as a tile with a name, a thumbnail, a favorite indicator, an info button and,
 * for editable presets, edit and clear buttons. iflate runs from both constructors: it inflates
 * the layout, binds the child views, wires the click handlers and applies defaults. Callers then
 * fill the tile through the setters. setEffectEditType decides which buttons appear, and the edit
 * and clear clicks pass the stored preset id and edit type to the OnEditPresetListener. In the
 * layout editor's edit mode only the layout is inflated, so the child fields stay unbound.
 */
package tv.evs.epsioFxTablet.preset;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import tv.evs.android.util.EvsLog;
import tv.evs.epsioFxTablet.effect.OnEditPresetListener;
import tv.evs.lsmTablet.R;

/**
 * A single preset view
 * 
 * 
 */
public class EpsioPresetView extends RelativeLayout {

	protected static final String TAG = "EpsioPresetView";

	/** The preset name **/
	private TextView name;

	/** The preset thumbnail **/
	private ImageView thumbnail;

	/** The preset favorite **/
	private PassiveRatingBar favorite;

	/** The info button **/
	private ImageView infoButton;

	/** The preset description **/
	String description;

	private ImageView clearButton;
	private ImageView editButton;

	private int effectEditType;

	private OnEditPresetListener onEditPresetListener;

	private String presetId;

	private Drawable emptyDrawable;

	/**
	 * Gets the name
	 * 
	 * @return
	 */
	public String getName() {
		return name.getText().toString();
	}

	/**
	 * Sets the name
	 * 
	 * @param name
	 *            The name to set
	 */
	public void setName(String name) {
		this.name.setText(name);
	}

	/**
	 * Gets the thumbnail
	 * 
	 * @return
	 */
	public Drawable getThumbnail() {
		return this.thumbnail.getDrawable();
	}

	/**
	 * Sets the thumbnail
	 * 
	 * @param drawable
	 *            The thumbnail to set
	 */
	public void setThumbnail(Drawable drawable) {
		// A null drawable falls back to the empty image resource, so the thumbnail is never left
		// blank.
		if (drawable != null) {
			this.thumbnail.setImageDrawable(drawable);
		} else {
			this.thumbnail.setImageResource(R.drawable.app_ic_epsio_empty);
		}
	}

	/**
	 * Decodes the thumbnail from a stream, passing srcName along as the source name; a null stream
	 * shows the cached empty drawable. The stream is not closed here, so the caller still owns it.
	 */
	public void setThumbnail(InputStream is, String srcName) {
		Drawable d;
		if (is != null) {
			d = Drawable.createFromStream(is, srcName);
		} else {
			d = this.emptyDrawable;
		}
		this.thumbnail.setImageDrawable(d);
	}

	public boolean isFavorite() {
		// Any rating above zero counts as favorite, so a partly filled bar is still reported as a
		// favorite.
		return this.favorite.getRating() > 0;
	}

	public void setFavorite(boolean favorite) {
		if (favorite) {
			// A favorite fills every star, so the bar looks full whatever star count the layout
			// defines.
			this.favorite.setRating(this.favorite.getNumStars());
		} else {
			this.favorite.setRating(0);
		}
	}

	public String getPresetId() {
		return presetId;
	}

	public void setPresetId(String presetId) {
		this.presetId = presetId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Call this only on a view inflated outside edit mode, because it changes the edit and clear
	 * buttons, which are bound only there.
	 */
	public void setEffectEditType(int effectEditType) {
		this.effectEditType = effectEditType;

		// Edit types 1 (still) and 2 (animation) are editable
		switch (effectEditType) {
		case 1:
		case 2:
			this.editButton.setVisibility(View.VISIBLE);
			this.clearButton.setVisibility(View.VISIBLE);
			break;
		default:
			this.editButton.setVisibility(View.GONE);
			this.clearButton.setVisibility(View.GONE);
			break;
		}
	}

	public OnEditPresetListener getOnEditPresetListener() {
		return onEditPresetListener;
	}

	public void setOnEditPresetListener(
			OnEditPresetListener onEditPresetListener) {
		this.onEditPresetListener = onEditPresetListener;
	}

	/**
	 * Creates a new EpsioPresetView<BR>
	 * <BR>
	 * {@more}
	 * 
	 * @param context
	 * @param attrs
	 */
	public EpsioPresetView(Context context, AttributeSet attrs) {
		super(context, attrs);

		iflate(context);

	}

	private void iflate(Context context) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.app_epsio_preset, this);
		if (!isInEditMode()) {
			this.name = (TextView) findViewById(R.id.name_id);

			this.infoButton = (ImageView) findViewById(R.id.info);

			this.infoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(v.getContext())
							.setTitle(EpsioPresetView.this.name.getText())
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(EpsioPresetView.this.description)
							.setPositiveButton("OK", null).create().show();
				}
			});
			this.thumbnail = (ImageView) findViewById(R.id.thambnail_id);
			this.favorite = (PassiveRatingBar) findViewById(R.id.favorite_id);

			this.editButton = (ImageView) findViewById(R.id.edit_button);
			// Both buttons start hidden and become visible only through setEffectEditType, so a
			// tile without an edit type offers no editing.
			this.editButton.setVisibility(View.GONE);

			this.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (onEditPresetListener != null) {
						onEditPresetListener.OnEditPreset(presetId,
								effectEditType);
					}

				}
			});

			this.clearButton = (ImageView) findViewById(R.id.clear_button);
			this.clearButton.setVisibility(View.GONE);

			this.clearButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (onEditPresetListener != null) {
						// The clear action follows the stored edit type: 2 clears an animation
						// file, 1 clears a still file, and any other value is only logged.
						if (effectEditType == 2) {
							onEditPresetListener
									.OnClearAnimationFile(presetId);
						} else if (effectEditType == 1) {
							onEditPresetListener.OnClearStillFile(presetId);
						} else {
							EvsLog.e(TAG, "Unknown edit type format");
						}
					}
				}
			});

			setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// We set default view values
			// To read attributes, you need a resource id
			XmlResourceParser parser = getResources().getXml(
					R.layout.app_epsio_preset);
			AttributeSet att = Xml.asAttributeSet(parser);

			TypedArray a = context.getTheme().obtainStyledAttributes(att,
					R.styleable.EpsioPresetView, 0, 0);

			this.emptyDrawable = context.getResources().getDrawable(
					R.drawable.app_ic_epsio_empty);

			try {
				// The default name is read from index 1 and the default favorite flag from index 0
				// of the styleable array; an absent attribute yields a null name and false.
				setName(a.getString(1));
				setThumbnail(emptyDrawable);
				setFavorite(a.getBoolean(0,
						false));
			} finally {
				// Recycling the TypedArray and closing the parser in finally releases both even if
				// a setter throws.
				a.recycle();
				parser.close();
			}
		}
	}

	public EpsioPresetView(Context context) {
		super(context);
		iflate(context);
	}
}
