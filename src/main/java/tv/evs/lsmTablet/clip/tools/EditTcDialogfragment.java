/*
 * Dialog for setting a TOD (LTC) timecode, a user timecode and the primary timecode choice. Both
 * factories store each timecode in the arguments as standard, type and total fields, plus a
 * primary timecode int, and onCreateView rebuilds Timecode objects from them. The view receives
 * clones, while the fields keep the starting values. On OK, valid input is compared against those
 * values, and the parent activity, if it implements OnEditTcListener, receives only the timecodes
 * that changed. onValueChange forwards sub-editor changes to the view by code.
 */
package tv.evs.lsmTablet.clip.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.timecode.OnValueChangeListener;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.timecode.Timecode;

/**
 * 
 * Dialog fragment that would allow user to edit Timecode TOD and DATE.
 */
public class EditTcDialogfragment extends EvsDialogFragment implements EvsDialog.OnClickListener,
        OnValueChangeListener {

    /**
     * TAG Used for logging.
     */
    public static final String TAG = EditTcDialogfragment.class.getSimpleName();

    public static final int MODE_NORMAL = 0x00000000;
    public static final int MODE_ON_AIR = 0x00000001;

    // codes telling which timecode has changed
    private final int ltcEditCode = 0;
    private final int userTodEditCode = 1;

    private EditTcView editTcView; // TC display view

    /**
     * These hold the starting values until onClick, which replaces each one with the edited value
     * or with null when it was left unchanged.
     */
    private Timecode currentTODTimecode = null;
    private Timecode currentUsrTimecode = null;

    /**
     * Creates a new instance of the {@link EditTcDialogfragment} from the player state timecodes
     * and the primary timecode of a {@link Clip}.
     * 
     * @param playerState_ the player state holding the user and LTC {@link Timecode}s to display.
     * @param selectedClip_ the {@link Clip} whose primary timecode is used.
     * @return the new instance.
     */
    public static EditTcDialogfragment newInstance(PlayerState playerState_, Clip selectedClip_) {

        // Builds the dialog from a player's user and LTC timecodes, taking the primary timecode
        // from the clip.
        EditTcDialogfragment editTcDF_ = new EditTcDialogfragment();

        // Set the argument bundle
        Bundle editTCDFParams = new Bundle();

        // Each timecode is split into primitives so that it fits in the arguments Bundle; the
        // other factory uses the same keys.
        editTCDFParams.putInt("CurrentUsrTimecode_Standard", playerState_.getUsrTimecode()
                .getVideoStandard());
        editTCDFParams.putInt("CurrentUsrTimecode_Type", playerState_.getUsrTimecode()
                .getTimecodeType());
        editTCDFParams.putLong("CurrentUsrTimecode_Fields", playerState_.getUsrTimecode()
                .getTotalFields());

        editTCDFParams.putInt("CurrentTODTimecode_Standard", playerState_.getLtcTimecode()
                .getVideoStandard());
        editTCDFParams.putInt("CurrentTODTimecode_Type", playerState_.getLtcTimecode()
                .getTimecodeType());
        editTCDFParams.putLong("CurrentTODTimecode_Fields", playerState_.getLtcTimecode()
                .getTotalFields());

        editTCDFParams.putInt("ClipCurrentPrimaryTimecode", selectedClip_.getCurrentPrimaryTimecode());

        editTcDF_.setArguments(editTCDFParams);
        return editTcDF_;
    }

    /**
     * Creates a new instance of the {@link EditTcDialogfragment} for a list of {@link Clip}s.
     * 
     * @param selectedClips_ the {@link Clip}s list .
     * @return the new instance.
     */
    public static EditTcDialogfragment newInstance(List<Clip> selectedClips_) {
        // Requires at least one clip, because get(0) on an empty list throws.
        EditTcDialogfragment editTcDF_ = new EditTcDialogfragment();
        Clip clip1_ = selectedClips_.get(0);
        Timecode initialFirstClipTODTimecode_ = clip1_.getCurrentTODTcShortIn();
        Timecode initialFirstClipUsrTimecode_ = clip1_.getCurrentUsrTcShortIn();
        int initialFirstTimecodeSource_ = clip1_.getCurrentPrimaryTimecode();
        int clipCurrentPrimaryTimecode_ = initialFirstTimecodeSource_;

        // Create a "default" timecode that will be used when the timecode values differ among the
        // selected clips
        Timecode defaultTimecode_ = new Timecode(initialFirstClipTODTimecode_.getVideoStandard(),
                initialFirstClipTODTimecode_.getTimecodeType(), 2010, 0, 1, 0, 0, 0, 0);

        // Update the default timecode values depending on the selected clips
        for (Clip clip : selectedClips_) {
            // Once a clip differs, the value becomes the default and stays so. For example, TODs
            // t1, t2, t1 give t1, then default, and the third clip still differs from default.
            if (!initialFirstClipTODTimecode_.equals(clip.getCurrentTODTcShortIn())) {
                initialFirstClipTODTimecode_ = defaultTimecode_;
            }

            if (!initialFirstClipUsrTimecode_.equals(clip.getCurrentUsrTcShortIn())) {
                initialFirstClipUsrTimecode_ = defaultTimecode_;
            }

            // Compared against the first clip's original value, so any mismatch sets 2. For
            // example, primaries 0, 1, 0 end as 2.
            if (initialFirstTimecodeSource_ != clip.getCurrentPrimaryTimecode()) {
                clipCurrentPrimaryTimecode_ = 2;
            }
        }

        Bundle todEditor_ = new Bundle();
        todEditor_.putInt("CurrentUsrTimecode_Standard", initialFirstClipUsrTimecode_
                .getVideoStandard());
        todEditor_.putInt("CurrentUsrTimecode_Type", initialFirstClipUsrTimecode_.getTimecodeType());
        todEditor_.putLong("CurrentUsrTimecode_Fields", initialFirstClipUsrTimecode_
                .getTotalFields());

        todEditor_.putInt("CurrentTODTimecode_Standard", initialFirstClipTODTimecode_
                .getVideoStandard());
        todEditor_.putInt("CurrentTODTimecode_Type", initialFirstClipTODTimecode_.getTimecodeType());
        todEditor_
                .putLong("CurrentTODTimecode_Fields", initialFirstClipTODTimecode_.getTotalFields());

        todEditor_.putInt("ClipCurrentPrimaryTimecode", clipCurrentPrimaryTimecode_);

        editTcDF_.setArguments(todEditor_);
        return editTcDF_;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity parentActivity = this.getActivity();

        // The timecodes are rebuilt from the stored primitives each time the view is created.
        this.currentUsrTimecode = new Timecode(this.getArguments().getInt(
                "CurrentUsrTimecode_Type"), this.getArguments().getInt(
                "CurrentUsrTimecode_Standard"), this.getArguments().getLong(
                "CurrentUsrTimecode_Fields"));

        this.currentTODTimecode = new Timecode(this.getArguments().getInt(
                "CurrentTODTimecode_Type"), this.getArguments().getInt(
                "CurrentTODTimecode_Standard"), this.getArguments().getLong(
                "CurrentTODTimecode_Fields"));

        // Create view
        this.editTcView = new EditTcView(parentActivity, inflater, this.currentUsrTimecode.clone(),
                this.currentTODTimecode.clone(), this.getArguments().getInt(
                        "ClipCurrentPrimaryTimecode"));

        return this.editTcView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState) {
        EvsDialog dialog_ = super.onCreateDialog(savedInstanceState);
        // Not cancelable, so the dialog is meant to close through its OK or Cancel buttons.
        dialog_.setCancelable(false);
        dialog_.setTitle(R.string.edit_tc_Set_timecode_and_date);
        dialog_.setPositiveButton(R.string.ok, this);
        dialog_.setNegativeButton(R.string.cancel, null);
        return dialog_;
    }

    @Override
    public boolean onClick(EvsDialog dialog, int which) {
        Activity parentActivity_ = this.getActivity();

        // Returning false on invalid input skips the listener and leaves the stored timecodes
        // unchanged.
        if (!this.editTcView.isValid()) {
            return false;
        }

        // Ensure that we don't change the LTC timecode if not wanted (and vice versa for UserTC)
        this.currentTODTimecode = this.currentTODTimecode.equals(this.editTcView
                .getCurrentTODTimecodeShortIn()) ? null : this.editTcView
                .getCurrentTODTimecodeShortIn();
        // For example, if only the TOD was edited, the user timecode becomes null and the listener
        // gets the new TOD with a null user timecode.
        this.currentUsrTimecode = this.currentUsrTimecode.equals(this.editTcView
                .getCurrentUsrTimecodeShortIn()) ? null : this.editTcView
                .getCurrentUsrTimecodeShortIn();

        // If the activity does not implement the listener, nothing is reported, yet the method
        // still returns true.
        if (parentActivity_ != null && parentActivity_ instanceof OnEditTcListener) {
            OnEditTcListener onEditTcListener = (OnEditTcListener) parentActivity_;
            onEditTcListener.onTcEdited(this.currentTODTimecode, this.currentUsrTimecode,
                    this.editTcView.getPrimaryTimecode());
        }

        return true;
    }

    @Override
    public void onValueChange(Timecode oldTimecode, Timecode newTimecode, int code) {
        // Code 0 routes to the LTC display and code 1 to the user timecode display; any other code
        // is ignored.
        if (code == ltcEditCode) {
            this.editTcView.notifyLtcChange(newTimecode);
        } else if (code == userTodEditCode) {
            this.editTcView.notifyTcUsrChange(newTimecode);
        }
    }
}
