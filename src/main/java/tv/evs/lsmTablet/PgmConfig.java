package tv.evs.lsmTablet;

import java.util.ArrayList;

import tv.evs.multicamGateway.data.server.LsmRemoteFxMode;

/**
 * Holds the PGM numbers controlled from the tablet, the Fx mode, and the checked PGM. -1 means
 * none is checked.
 */
public class PgmConfig {

    /**
     * Number of the pgm that will be highlighted
     */
    private int mCheckedPgmNumber;

    /**
     * List containing all the numbers of the Pgm's controlled
     * from LSM Tablet
     */
    private ArrayList<Integer> mControlledPgmList;

    /**
     * Current Fx Mode
     */
    private int mFxMode;

    /**
     * Constructor for the class
     */
    public PgmConfig(ArrayList<Integer> array, int fxMode) {
        // The given list is stored as is, so later changes by the caller show here.
        // updateControlledPgmList stores a copy instead.
        mControlledPgmList = array;
        mFxMode = fxMode;
        mCheckedPgmNumber = -1;
    }

    /**
     * @return copy of mControlledPgmList
     */
    public ArrayList<Integer> getPgmControllerNumbers() {
        // Shallow copy. Callers may modify it without touching this configuration.
        return (ArrayList<Integer>) mControlledPgmList.clone();
    }

    /**
     * return fx mode
     */
    public int getFxMode() {
        return mFxMode;
    }

    /**
     * @return mCheckedPgmNumber
     */
    public int getSelectedPgm() {
        return mCheckedPgmNumber;
    }

    /**
     * Updates the list with a copy of the given one
     */
    public void updateControlledPgmList(ArrayList<Integer> array) {
        mControlledPgmList = (ArrayList<Integer>) array.clone();
    }

    /**
     * defines the current selected PGM
     *
     * @param pgmNumber number of the pgm to check
     */
    public void setChecked(int pgmNumber) {
        // first check if this pgm is in the list of controlled pgm
        if (mControlledPgmList.contains(pgmNumber)) {
            // contains and indexOf box pgmNumber, so they match by value, not by index. Example:
            // list [4, 2, 7] in Fx mode 1; PGM 7 is at index 2, so nothing is checked.
            if ((getFxMode() == LsmRemoteFxMode.PgmPrv) &&
                    (mControlledPgmList.indexOf(pgmNumber) > 1)) {
                // in fx mode 1, only the first two pgms of the list can be checked
                mCheckedPgmNumber = -1;
            } else {
                // now we know this one can be checked, keep its number
                mCheckedPgmNumber = mControlledPgmList.get(mControlledPgmList.indexOf(pgmNumber));
            }
        } else {
            mCheckedPgmNumber = -1;
        }
    }

    @Override
    public String toString() {

        StringBuilder str = new StringBuilder();
        str.append("FxMode= ");
        str.append(getFxMode());
        str.append(" mCheckedPgmNumber= ");
        str.append(mCheckedPgmNumber);

        for (int i = 0; i < mControlledPgmList.size(); i++) {
            str.append(" PGM#");
            str.append(mControlledPgmList.get(i));
        }

        return str.toString();
    }

    /**
     * The checked PGM is not re-evaluated against the new mode.
     */
    public void setFxMode(int fxMode) {
        mFxMode = fxMode;
    }
}
