package tv.evs.epsioFxTablet.preset;

import java.util.ArrayList;

import tv.evs.epsioFxTablet.view.data.EpsioFxRowDataView;

/**
 * A row data for the view
 *
 */
public class EpsioPresetRowDataView extends EpsioFxRowDataView {
    /**
     * Presets per row, matching the three slots in PresetRowViewHolder; it only sizes the list
     * initially and does not cap it.
     */
    public final static int NB_ITEMS = 3;

    /** The presets in the row **/
    private ArrayList<EpsioPresetDataView> presetIds = new ArrayList<EpsioPresetDataView>(NB_ITEMS);

    /**
     * Gets the presetIds
     *
     * @return
     */
    public ArrayList<EpsioPresetDataView> getPresetDataViews() {
        return presetIds;
    }
}
