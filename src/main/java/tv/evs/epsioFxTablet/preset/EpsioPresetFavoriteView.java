package tv.evs.epsioFxTablet.preset;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

/**
 * A single favorite view
 *
 */
public class EpsioPresetFavoriteView extends LinearLayout {

    /** The preset name **/
    private TextView name;

    /** The preset thumbnail **/
    private ImageButton thumbnail;
    /**
     * Overrides the View id: setId stores only this field and never calls super, so the framework
     * view id is left untouched.
     */
    private int id;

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
        // A null drawable keeps the current image, unlike EpsioPresetView, which falls back to the
        // empty thumbnail.
        if (drawable != null) {
            this.thumbnail.setImageDrawable(drawable);
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Creates a new EpsioPresetFavoriteView<BR>
     * <BR>
     * {@more}
     *
     * @param context
     * @param attrs
     */
    public EpsioPresetFavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iflate(context);

    }

    private void iflate(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated children attach to this view; name_id and thambnail_id must exist in that
        // layout or the calls below throw NullPointerException.
        li.inflate(R.layout.app_epsio_preset_favorite, this);

        setOrientation(LinearLayout.VERTICAL);
        this.name = (TextView) findViewById(R.id.name_id);
        this.thumbnail = (ImageButton) findViewById(R.id.thambnail_id);

        this.setBackgroundColor(this.getResources().getColor(tv.evs.commonui.R.color.evs_gray_03));
        this.name.setTextColor(this.getResources().getColor(tv.evs.commonui.R.color.evs_white));
        this.thumbnail.setFocusable(false);
        this.thumbnail.setFocusableInTouchMode(false);
    }

    public EpsioPresetFavoriteView(Context context) {
        super(context);
        iflate(context);
    }

    /**
     * Gets the icon view of this view
     *
     * @return
     */
    public View getIcon() {
        return this.thumbnail;
    }
}
