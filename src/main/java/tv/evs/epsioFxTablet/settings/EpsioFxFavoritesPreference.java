/*
 * Settings row with four buttons: add all presets as favorites, remove all from favorites, import
 * favorites and export favorites. Each click is forwarded to an optional
 * EpsioFxFavoritesActionListener. When no listener is set, clicks are silently ignored.
 */
package tv.evs.epsioFxTablet.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tv.evs.lsmTablet.R;

public class EpsioFxFavoritesPreference extends Preference {
	
	private Button add_all_as_favorite;
	private Button removeAllFromFavorite;
	
	private Button importeFavorites;
	private Button exportFavorites;
	
	/**
	 * Set through setEsioFxFavoritesActionListener; may be null, which every click handler checks
	 * before forwarding.
	 */
	EpsioFxFavoritesActionListener epsioFxFavoritesActionListener;
	
	

	public EpsioFxFavoritesPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public EpsioFxFavoritesPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View view = li.inflate(R.layout.epsio_settings_favorites_preference, null);
		
		add_all_as_favorite = (Button)view.findViewById(R.id.add_all_fx_as_favorite);		
		add_all_as_favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				if (epsioFxFavoritesActionListener != null) {
					epsioFxFavoritesActionListener.onAddAllPresetsAsFavoriteClicked();
				} 
			}			
		});
		
		removeAllFromFavorite = (Button)view.findViewById(R.id.remove_all_fx);
		removeAllFromFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				if (epsioFxFavoritesActionListener != null) {
					epsioFxFavoritesActionListener.onRemoveAllPresetsFromFavoritesClicked();
				}
			}
		});
		
		importeFavorites = (Button)view.findViewById(R.id.import_favorites);
		importeFavorites.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				if (epsioFxFavoritesActionListener != null) {
					epsioFxFavoritesActionListener.onImportFavoritesClicked();
				}
			}
		});
		
		exportFavorites = (Button)view.findViewById(R.id.export_favorites);
		exportFavorites.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				if (epsioFxFavoritesActionListener != null) {
					epsioFxFavoritesActionListener.onExportFavoritesClicked();
				}
			}
		});
		
		return view;
	}

	
	/**
	 * Can be set before or after the view is built, since the click handlers read the field only
	 * when a button is pressed.
	 */
	public void setEsioFxFavoritesActionListener(EpsioFxFavoritesActionListener actionListener) {
		epsioFxFavoritesActionListener = actionListener;
	}
	
	public interface EpsioFxFavoritesActionListener {
		public void onAddAllPresetsAsFavoriteClicked();
		public void onRemoveAllPresetsFromFavoritesClicked();
		public void onImportFavoritesClicked();
		public void onExportFavoritesClicked();
	}
	
	/**
	 * Enables or disables the data access components (add all / remove all favorites).
	 * @param isDataComponentsAvailable <code>true</code> to enable them
	 */
	public void setEnabledDataAccessComponents(boolean isDataComponentsAvailable) {
		// The button fields are assigned only in onCreateView, so this must be called after the
		// view exists; the import and export buttons are not affected.
		add_all_as_favorite.setEnabled(isDataComponentsAvailable);
		removeAllFromFavorite.setEnabled(isDataComponentsAvailable);
	}
	
	
}
