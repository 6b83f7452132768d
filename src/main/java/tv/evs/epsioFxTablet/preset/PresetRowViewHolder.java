package tv.evs.epsioFxTablet.preset;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

/**
 * The class to implement the fast rendering of the view
 * 
 * 
 */
public class PresetRowViewHolder {

	/**
	 * Slot i of titles and presets matches the i-th id here; both arrays have length 3 and must be
	 * at least this long.
	 */
	private static int[] presetsIds = { R.id.preset1, R.id.preset2, R.id.preset3 };
	public TextView[] titles;
	public EpsioPresetView[] presets;

	/**
	 * Creates a new PresetRowViewHolder<BR>
	 * <BR>
	 * {@more}
	 * 
	 */
	public PresetRowViewHolder() {
		this.titles = new TextView[3];
		this.presets = new EpsioPresetView[3];
	}

	public static View CreateOrRecycle(LayoutInflater inflater, View convertView)
	{
		// Recycle existing view if passed as parameter or create new one
		if ((convertView == null) || !(convertView.getTag() instanceof PresetRowViewHolder)) {
			View view = inflater.inflate(R.layout.row_preset, null);

			PresetRowViewHolder holder = new PresetRowViewHolder();
			for(int i = 0; i < PresetRowViewHolder.presetsIds.length; ++i){
				// titles[i] is the name TextView inside presets[i], cached to skip later lookups.
				holder.titles[i] = (TextView) ((EpsioPresetView) view.findViewById(PresetRowViewHolder.presetsIds[i])).findViewById(R.id.name_id);
				holder.presets[i] = (EpsioPresetView) view.findViewById(PresetRowViewHolder.presetsIds[i]);

			}

			view.setTag(holder);
			return view;
		} else {
			return convertView;
		}
	}
}
