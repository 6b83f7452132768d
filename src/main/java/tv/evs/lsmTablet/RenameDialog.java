/*
 * Shows a one-field dialog for renaming one or more clips or playlists. newInstance packs the
 * options into the fragment arguments, and onCreateView reads them back to choose the title, the
 * length limit and the character filters. Listeners report each text change and the final OK or
 * cancel outcome. nameValue is shared between updateName and onCreateView, so a name pushed in
 * before the view exists is kept and shown instead of the initial argument.
 */
package tv.evs.lsmTablet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.commons.ui.edit.AsciiUsTextFilter;
import tv.evs.commons.ui.edit.BytesLengthFilter;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;

public class RenameDialog extends EvsDialogFragment{

    private static final String TAG = "RenameDialog";
    /**
     * Created in onCreateView and null until then, which is why updateName checks it and why the
     * OK handler depends on the view having been built.
     */
    private EditText nameFiled;
    /**
     * Last name passed to updateName; the empty string means none has been set yet, so
     * onCreateView falls back to the initial name argument.
     */
    private String nameValue = "";
    /**
     * Gets the name entered when OK is pressed and the cancel notification; both calls are skipped
     * when it is null.
     */
    OnDismissListener onDismissListener;

    private static final String KEY_NAME = "name";
    public final static String KEY_ELEMENTS_TYPE = "elementsType";
    public final static String KEY_NB_ELEMENTS = "nb-elements";
    public final static String KEY_UNICODE_AVAILABLE = "unicode-available";
    private static final String KEY_LATIN1_ENABLED = "latin1_enabled";
    private static final String KEY_SELECT_ALL = "selectAll";

    /**
     * Values for elementsType; any other value leaves the dialog without a title and leaves
     * maxSize at 0 in onCreateView.
     */
    public static final int CLIP = 1;
    public static final int PLAYLIST = 2;

    interface OnDismissListener {
        public void onPositiveAction (String newName);
        public void onNegativeAction ();
    }

    /**
     * Sets the method invoked when the dialog is dismissed
     *
     * @param onDismissListener {@link tv.evs.lsmTablet.RenameDialog.OnDismissListener} to be used
     */
    public void setOnDismissListener (OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Told of every text change once the watcher is attached, including changes made through
     * updateName.
     */
    OnNameChangeListener onNameChangeListener;

    interface OnNameChangeListener {
        public void onNameChanged (String newName);
    }


    /**
     * Constructor for the class Rename Dialog
     */
    public RenameDialog() {

    }

    /**
     * Generates a new RenameDialog
     * @param unicodeAvailable true if unicode is available
     * @param  elementsType see {@link #CLIP CLIP} or {@link #PLAYLIST PLAYLIST}
     * @param  nbElementsToRename number of elements to rename, used to choose the dialog title
     * @param  initialName to be used in the edit text view
     * @param  latin1Enabled used for text filtering
     * @param  selectAll true to select the whole name
     */
    static public RenameDialog newInstance (boolean unicodeAvailable,
                                        int elementsType,
                                        int nbElementsToRename,
                                        String initialName,
                                        Boolean latin1Enabled,
                                        boolean selectAll) {
        RenameDialog newFrag = new RenameDialog();

        // The options are kept as fragment arguments rather than fields so that they survive the
        // fragment being destroyed and recreated by the platform.
        Bundle args = new Bundle();
        args.putBoolean(KEY_UNICODE_AVAILABLE, unicodeAvailable);
        args.putInt(KEY_ELEMENTS_TYPE, elementsType);
        args.putInt(KEY_NB_ELEMENTS, nbElementsToRename);
        args.putBoolean(KEY_LATIN1_ENABLED, latin1Enabled);
        args.putString(KEY_NAME, initialName);
        args.putBoolean(KEY_SELECT_ALL, selectAll);
        newFrag.setArguments(args);
        return newFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        boolean unicodeAvailable = getArguments().getBoolean(KEY_UNICODE_AVAILABLE);
        int elementsType =  getArguments().getInt(KEY_ELEMENTS_TYPE);
        int nbElementsToRename = getArguments().getInt(KEY_NB_ELEMENTS);
        boolean latin1Enabled = getArguments().getBoolean(KEY_LATIN1_ENABLED);
        String initialName = getArguments().getString(KEY_NAME);
        boolean selectAll = getArguments().getBoolean(KEY_SELECT_ALL);

        int maxSize = 0;

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.app_rename_dialog, container, false);
        nameFiled = (EditText) layout.findViewById(R.id.edit);
        nameFiled.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Seeds the field from the argument only when no name was pushed earlier; for example,
        // updateName("A") before display with initialName "B" shows "A".
        if ("".equals(nameValue)) {
            updateName(initialName);
        }

        if (elementsType == CLIP) {
            maxSize = Clip.getNameMaxSize();
            // Exactly one element gets the singular title; any other count, 0 included, gets the
            // plural one.
            if (nbElementsToRename == 1){
                getDialog().setTitle(R.string.rename_clip_dialog_title);
            } else {
                getDialog().setTitle(R.string.rename_clips_dialog_title);
            }
        } else if (elementsType == PLAYLIST){
            maxSize = PlaylistHeader.getNameMaxSize();
            if (nbElementsToRename == 1){
                getDialog().setTitle(R.string.rename_playlist_dialog_title);
            } else {
                getDialog().setTitle(R.string.rename_playlists_dialog_title);
            }
        }

        nameFiled.setText(nameValue);

        // Overrides the cursor-at-end placement done by updateName by selecting the whole name, so
        // that typing replaces it.
        if (selectAll) {
            nameFiled.setSelection(0, nameFiled.getText().length());
        }

        // setFilters replaces any earlier filters, and they are installed after the setText above,
        // so the initial text is not run through them; the unicode branch passes latin1Enabled on
        // to BytesLengthFilter.
        if (unicodeAvailable) {
            nameFiled.setFilters(new InputFilter[]{new BytesLengthFilter(maxSize, latin1Enabled)});
        } else {
            // Filters that accept only US ASCII text, limited in length
            nameFiled.setFilters(new InputFilter[]{new AsciiUsTextFilter(), new InputFilter.LengthFilter(maxSize)});
        }

        nameFiled.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the forward delete key
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_FORWARD_DEL)) {
                    // clear the text area completely
                    ((EditText) v).setText("");
                    // Consuming forward delete stops the EditText from also deleting a single
                    // character; every other key returns false and keeps its normal handling.
                    return true;
                }
                return false;
            }
        });

        nameFiled.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is added after the initial setText, so only later edits and
                // updateName calls reach the listener.
                if (onNameChangeListener != null) {
                    onNameChangeListener.onNameChanged(s.toString());
                }
            }
        });

        // focus on the name field box
        nameFiled.requestFocus();

        return layout;
    }

    /**
     * Stores the name and, once the view exists, shows it with the cursor at the end; before
     * onCreateView runs, the name is only stored and is picked up there.
     */
    public void updateName(String newName) {
        EvsLog.d(TAG, "Update name " + newName);
        nameValue = newName;
        if (nameFiled != null) {
            nameFiled.setText(nameValue);
            nameFiled.setSelection(nameFiled.getText().length());
        }
    }


    @Override
    public EvsDialog onCreateDialog (Bundle savedInstanceState) {
        EvsDialog dialog = super.onCreateDialog (savedInstanceState);

        dialog.setPositiveButton (R.string.ok, new EvsDialog.OnClickListener() {
            @Override
            public boolean onClick (EvsDialog dialog, int which) {
                EvsLog.d(TAG, "Positive");
                if (onDismissListener != null) {
                    // Reads the field at click time rather than nameValue, which holds only the
                    // last pushed name and not what the user typed.
                    onDismissListener.onPositiveAction(nameFiled.getText().toString());
                }
                dismiss();
                return false;
            }
        });

        dialog.setNegativeButton(R.string.cancel, null);
        return dialog;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, such as by the back key; this is the only place where
        // the negative action is reported.
        EvsLog.d(TAG, "Negative");
        if (onDismissListener != null) {
            onDismissListener.onNegativeAction();
        }
    }

    /**
     * Replaces any previous listener; passing null stops the notifications, because
     * afterTextChanged checks for null.
     */
    public void setOnNameChangeListener (OnNameChangeListener onNameChangedListener) {
        this.onNameChangeListener = onNameChangedListener;
    }

}
