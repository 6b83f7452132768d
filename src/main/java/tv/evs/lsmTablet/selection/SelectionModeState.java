package tv.evs.lsmTablet.selection;

import tv.evs.android.util.EnumSet;
import tv.evs.commons.persistent.PersistentInteger;

/**
 * Reads and writes go straight to the PersistentInteger with no copy kept here. setSelectionMode
 * does not check the value against SelectionMode.
 */
public class SelectionModeState
{
    private PersistentInteger persistentSelectionMode;

    public SelectionModeState(PersistentInteger persistentSelectionMode)
    {
        this.persistentSelectionMode = persistentSelectionMode;
    }

    /**
     * Returns the current selection mode.
     */
    public int getSelectionMode() {
        return this.persistentSelectionMode.getValue();
    }

    /**
     * Updates the current selection mode.
     */
    public void setSelectionMode(int selectionMode) {
        this.persistentSelectionMode.setValue(selectionMode);
    }

    /**
     * This class maps the different selection modes.
     */
    public class SelectionMode extends EnumSet
    {
        
        /**
         * Single mode.
         */
        public static final int SINGLE = 0x00000000;

        /**
         * Multi mode.
         */
        public static final int MULTI = 0x00000001;

        /**
         * Camera selection mode.
         */
        public static final int CAMERA = 0x00000002;
        
        /**
         * Clip selection mode.
         */
        public static final int CLIP = 0x00000003;
    }
}
