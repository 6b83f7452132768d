package tv.evs.lsmTablet.keyword;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.commons.ui.IinputValidator;
import tv.evs.commons.ui.OnProgressListener;
import tv.evs.commons.ui.TextPickerDialogFragment;
import tv.evs.commons.ui.edit.AsciiUsTextFilter;
import tv.evs.lsmTablet.NotificationsDialogManager;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.tools.ClipToolsDataView;
import tv.evs.lsmTablet.keyword.editor.KeywordsFile;
import tv.evs.lsmTablet.keyword.editor.OnEditKeywordsListener;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.notifications.KeywordsNotification;

/**
 * Show a panel which contains keywords to display in a clip
 */
public class KeywordsDialogFragment extends EvsDialogFragment implements
        EvsDialog.OnClickListener, OnKeywordSelectedListener {
    /** Logging tag. */
    public static final String TAG = "KeywordsDialogFragment";

    /**
     * The key to store the file path in the bundle
     */
    private static final String KWD_FILE_PATH = "filepath.key";
    /**
     * The key to get readable/writable state from bundle
     */
    private static final String KWD_FILE_EDITABLE = "kwd.file.editable.key";
    /**
     * The key to get the name of the keyword file
     */
    public static final String KWD_FILE_NAME = "kwd.file.name.key";
    /**
     * The key to get the Number value from the bundle
     */
    public static final String KWD_NUMBER_KEY = "number";
    /**
     * The key to get the {@link KeywordsDialogFragment} mode from the bundle
     */
    public static final String MODE_KEY = "mode.key";

    /**
     * This dialog allow to pick keywords for the given clip
     */
    public static final int MODE_ASSIGN = 0;

    /**
     * This dialog show the keywords file in read-only mode
     */
    public static final int MODE_VIEW = 1;

    /**
     * This dialog allow to edit keywords file
     */
    public static final int MODE_EDIT = 2;

    /**
     * The clip number to set keywords
     */
    private int mNumber = -1;
    /**
     * Keep track on the current mode.
     */
    private int mMode = 0;

    /**
     * Whether the keywords file can be edited.
     */
    private boolean mEditable = false;

    /**
     * Last selected mode.
     */
    private int mLastMode;

    /**
     * Keywords Manager's View
     */
    private KeywordsManagerView mKeywordsManagerView;

    /**
     * The dialog containing this fragment
     */
    private EvsDialog mDialog;

    /**
     * The provider for keywords
     */
    private IKeywordsProvider mKeywordsProvider;

    /**
     * {@link ToggleButton} used to switch between mode
     */
    private ToggleButton mModeSwitcher;
    /**
     * The {@link OnEditKeywordsListener} which handle edition requested to Apply and File edition in mode EDIT
     */
    private OnEditKeywordsListener mOnEditKeywordsListener;

    /**
     * Name of the used keyword file
     */
    private String mKeywordFileName = "";

    /**
     * Selected keywords used in mode 0.
     */
    private ArrayList<Keyword> mSelectedKeywords = new ArrayList<Keyword>();
    /**
     * Panel used to inform user during Apply operation in Edit Mode
     */
    private View mLoadingView;

    /**
     * true if the Refresh Keywords task is busy, false otherwise.
     */
    private boolean refreshKeywordsBusy = false;

    /**
     * Clip's original keywords loaded from the bundle
     */
    private ArrayList<Keyword> mClipKeywords;

    /**
     * Creates and return a new instance of {@link KeywordsDialogFragment}.
     * @param number         For which clip to pick keywords
     * @param keywords       List of keywords to show as preselected
     * @param fileName       The keywords file name
     * @param mode           The {@link #MODE_ASSIGN} or {@link #MODE_VIEW} mode
     * @param isEditable     {@code true} if the keywords file can be edited, false otherwise.
     * @param keywordsProvider The {@link IKeywordsProvider} used to refresh keywords
     * @return               A new {@link KeywordsDialogFragment} instance.
     */
    public static KeywordsDialogFragment newInstance(int number,
        List<String> keywords,
        String fileName,
        int mode,
        boolean isEditable,
        IKeywordsProvider keywordsProvider
    ) {
        // Each keyword goes under its own key, "kwd1" to "kwdN", where N is Clip.getMaxKeywords().
        // Slots past the end of the list are stored empty and are skipped when read back.
        KeywordsDialogFragment keywordsDialog = new KeywordsDialogFragment();
        // The provider is held only in a field, not in the arguments. An instance re-created from
        // its arguments alone has no provider and shows the error text instead of the grid.
        keywordsDialog.setKeywordsProvider(keywordsProvider);
        Bundle b = new Bundle();
        b.putInt(KWD_NUMBER_KEY, number);
        for (int i = 0; i < Clip.getMaxKeywords(); i++) {
            b.putString("kwd" + Integer.toString(i + 1), ((keywords.size() > i) ? keywords.get(i).trim() : ""));
        }
        b.putString(KWD_FILE_NAME, fileName);
        b.putInt(MODE_KEY, mode);
        b.putBoolean(KWD_FILE_EDITABLE, isEditable);
        keywordsDialog.setArguments(b);
        return keywordsDialog;
    }

    /**
     * Creates and return a new instance of {@link KeywordsDialogFragment}.
     * @param fileName           The keywords file name
     * @param path               The keywords file path
     * @param mode               The mode to set
     * @param isEditable         {@code true} if the keywords file can be edited, false otherwise.
     * @param keywordsProvider   The {@link IKeywordsProvider} used to refresh the keywords
     * @return               A new {@link KeywordsDialogFragment} instance.
     */
    public static KeywordsDialogFragment newInstance(
            String fileName,
            String path,
            int mode,
            boolean isEditable,
            IKeywordsProvider keywordsProvider
    ) {
        // This form stores no clip number and no keywords, so onCreateView reads number -1 and
        // builds an empty clip keyword list.
        KeywordsDialogFragment keywordsDialog = new KeywordsDialogFragment();
        keywordsDialog.setKeywordsProvider(keywordsProvider);
        Bundle b = new Bundle();
        b.putString(KWD_FILE_NAME, fileName);
        b.putString(KWD_FILE_PATH, path);
        keywordsDialog.setArguments(b);
        b.putInt(MODE_KEY, mode);
        b.putBoolean(KWD_FILE_EDITABLE, isEditable);
        return keywordsDialog;
    }

    /**
     * Set the {@link IKeywordsProvider} for this fragment.
     * @param keywordsProvider the {@link IKeywordsProvider} to set.
     */
    private void setKeywordsProvider(IKeywordsProvider keywordsProvider) {
        mKeywordsProvider = keywordsProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement NotificationsDialogManagerInterface, or the casts below
        // throw. Both observers added here are removed in onDestroy; keep the pairs matched so a
        // closed dialog gets no notifications.
        setStyle(DialogFragment.STYLE_NORMAL, getTheme());
        ((NotificationsDialogManager.NotificationsDialogManagerInterface) getActivity())
                .getNotificationsController().addKeywordsEventsObserver(mKeywordsObserver);
        ((NotificationsDialogManager.NotificationsDialogManagerInterface) getActivity())
                .getNotificationsController().addLocalServerEventsObserver(localServerStatusConnectionObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Taken first because switchMode and the mode switcher both write into this dialog.
        mDialog = (EvsDialog) getDialog();
        // Without a provider no keyword view is built and only an error text is shown.
        // mKeywordsManagerView, mLoadingView and mModeSwitcher then stay null.
        if (mKeywordsProvider != null) {
            v = inflater.inflate(R.layout.app_keywords_picker, container, false);

            mKeywordsManagerView = (KeywordsManagerView) v.findViewById(R.id.manager_view);

            mLoadingView = v.findViewById(R.id.progress_panel);

            // Returning true consumes every touch, so while the panel is visible the keyword grid
            // behind it cannot be used.
            mLoadingView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            mModeSwitcher = new ToggleButton(getActivity());
            mModeSwitcher.setBackgroundResource(R.drawable.edit_view_toggle);
            mModeSwitcher.setTextOn("");
            mModeSwitcher.setTextOff("");
            mModeSwitcher.setChecked(false);
            mEditable = getArguments().getBoolean(KWD_FILE_EDITABLE);
            if (!mEditable) {
                // INVISIBLE rather than GONE keeps the toggle's space in the title.
                mModeSwitcher.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams modeLayoutParam = new LinearLayout.LayoutParams(146, 41);
            mModeSwitcher.setLayoutParams(modeLayoutParam);
            mModeSwitcher.setOnCheckedChangeListener(mcheckListener);
            mDialog.setCustomTitleView(mModeSwitcher);

            mKeywordFileName = getArguments().getString(KWD_FILE_NAME);
            // This is -1 when the arguments carry no number, as with the file-only newInstance.
            mNumber = getArguments().getInt(KWD_NUMBER_KEY, -1);

            int mode = getArguments().getInt(MODE_KEY);

            mClipKeywords = new ArrayList<Keyword>();
            // Slots keep their own numbers, so gaps are preserved: kwd1 empty and kwd2 "x" gives a
            // single Keyword numbered 2.
            for (int j = 0; j < Clip.getMaxKeywords(); j++) {
                String kwdKey = "kwd" + Integer.toString(j + 1);
                String keyword = getArguments().getString(kwdKey);

                // testing null or empty here as both can mean exactly the same when reading from bundle
                if (keyword != null && !keyword.trim().isEmpty()) {
                    mClipKeywords.add(new Keyword(j + 1, keyword.trim()));
                }
            }

            // The dialog mode values differ from KeywordsManagerView's (MODE_ASSIGN is 0 here,
            // ASSIGN_MODE is 2 there), so each case maps explicitly. Unknown modes fall back to
            // assign, and 5 is the column count per page.
            switch (mode) {
                case MODE_ASSIGN:
                    mKeywordsManagerView.setKeywordsData(this, mNumber, mClipKeywords,
                            mKeywordsProvider.getKeywords(), 5, KeywordsManagerView.ASSIGN_MODE);
                    break;
                case MODE_VIEW:
                    mKeywordsManagerView.setKeywordsData(this, mNumber, mClipKeywords,
                            mKeywordsProvider.getKeywords(), 5, KeywordsManagerView.VIEW_MODE);
                    break;
                case MODE_EDIT:
                    mKeywordsManagerView.setKeywordsData(this, mNumber, mClipKeywords,
                            mKeywordsProvider.getKeywords(), 5, KeywordsManagerView.EDIT_MODE);
                    break;
                default:
                    mKeywordsManagerView.setKeywordsData(this, mNumber, mClipKeywords,
                            mKeywordsProvider.getKeywords(), 5, KeywordsManagerView.ASSIGN_MODE);
                    break;
            }
            // This must come after setKeywordsData and the toggle setup, because switchMode uses
            // mKeywordsManagerView, mModeSwitcher and mDialog.
            switchMode(mode);
        } else {
            v = new TextView(getActivity());
            ((TextView) v).setText(getResources().getString(R.string.error_loading_keywords));
        }

        return v;
    }

    /**
     * Update the dialog mode.
     * @param mode the mode to switch to
     */
    public void switchMode(int mode) {
        // The previous mode is kept so that Back in edit mode and unchecking the toggle can return
        // to it. For example, going from view to edit records view as the mode to restore.
        mLastMode = mMode;
        mMode = mode;
        EvsLog.d(TAG, "Switch to mode " + mode);
        switch (mode) {
            case KeywordsDialogFragment.MODE_ASSIGN: // Assign Keywords mode: The user enters keyword for the clip
                mDialog.setTitle(getTitle(mNumber));
                mDialog.setIcon(0);
                mDialog.setPositiveButton(R.string.ok, this);
                // Refresh is offered only when the file is not editable.
                if (!mEditable) {
                    mDialog.setNeutralButton(R.string.refresh, this);
                }
                mDialog.setNegativeButton(-1, null);
                mKeywordsManagerView.setMode(KeywordsManagerView.ASSIGN_MODE);
                // The listener is detached while the toggle is reset, so setChecked does not call
                // back into switchMode.
                mModeSwitcher.setOnCheckedChangeListener(null);
                mModeSwitcher.setChecked(false);
                mModeSwitcher.setOnCheckedChangeListener(mcheckListener);
                setLoading(false);
                break;
            case KeywordsDialogFragment.MODE_VIEW: // Viewing mode, only show keywords but you cannot edit them
                // Set dialog to list keywords mode
                mDialog.setTitle("Keywords File: " + mKeywordFileName);
                mDialog.setPositiveButton(R.string.apply, this);
                mDialog.setNegativeButton(R.string.back, this);
                mDialog.setNeutralButton(-1, null);
                mKeywordsManagerView.setMode(KeywordsManagerView.VIEW_MODE);
                mModeSwitcher.setOnCheckedChangeListener(null);
                mModeSwitcher.setChecked(false);
                mModeSwitcher.setOnCheckedChangeListener(mcheckListener);
                setLoading(false);
                break;
            case KeywordsDialogFragment.MODE_EDIT: // Edit mode: The user edits the keywords file
                mDialog.setIcon(R.drawable.app_ic_settings_edit_epsio);
                mDialog.setTitle("Keywords File Editor: " + mKeywordFileName);
                mDialog.setPositiveButton(R.string.apply, this);
                mDialog.setNegativeButton(R.string.back, this);
                mDialog.setNeutralButton(-1, null);
                mKeywordsManagerView.setMode(KeywordsManagerView.EDIT_MODE);
                break;
            default:
                break;
        }
    }

    /**
     * Refresh the keywords view with the given clip data.
     * @param data the clip data to show
     */
    public void refresh(ClipToolsDataView data) {
        // mKeywordsManagerView is null until onCreateView has run with a provider.
        if (mKeywordsManagerView != null) {
            mKeywordsManagerView.refresh(data);
        }
    }

    public void onClick(DialogInterface dialog, int which) {

        // Forwards whatever the grid currently holds as selected. A target that does not implement
        // OnKeywordsChangedListener receives nothing.
        Fragment target = getTargetFragment();
        if (target != null && target instanceof OnKeywordsChangedListener) {
            ((OnKeywordsChangedListener) target).onKeywordsSelected(mKeywordsManagerView.getSelectedKeywords());
        }
    }

    @Override
    public void onKeywordSelected(Keyword keyword) {
        // The selection is captured on every pick; Apply in assign mode sends this list.
        mSelectedKeywords = mKeywordsManagerView.getSelectedKeywords();
        // Picking keyword number 5 applies the selection and closes the dialog. Any other number
        // moves the title on: after number 2, it asks for number 3.
        if (keyword.getNumber() == 5) {
            applyKeywords(mSelectedKeywords);
            dismiss();
        } else {
            getDialog().setTitle(getTitle(keyword.getNumber() + 1));
        }
    }

    @Override
    public boolean onClick(EvsDialog dialog, int which) {
        // Returns false only for Apply in view or edit mode and for Back in edit mode; every other
        // path returns true.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                // Only one refresh runs at a time. The flag is cleared in onPostExecute whether
                // the refresh worked or not. THREAD_POOL_EXECUTOR keeps the task from waiting
                // behind other AsyncTasks.
                if (!refreshKeywordsBusy) {
                    (new RefreshKeywordsTask(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            (Void) null);
                    refreshKeywordsBusy = true;
                }
                break;
            case DialogInterface.BUTTON_POSITIVE: // Apply button
                switch (mMode) {
                    case KeywordsDialogFragment.MODE_ASSIGN: // Assign Mode -> modify the Clip
                        // Before any pick this is still the empty initial list.
                        applyKeywords(mSelectedKeywords);
                        break;
                    case KeywordsDialogFragment.MODE_VIEW:
                    case KeywordsDialogFragment.MODE_EDIT: // View or Edit Mode -> save the keywords file
                        // An invalid file name is asked for first, limited by AsciiUsTextFilter
                        // and checked with the same validity rule. The file is saved under the
                        // entered name only when the picker finishes with code 0.
                        if (!KeywordsFile.checkNameValidity(mKeywordFileName)) {
                            /* The editor must enter a file name */
                            final TextPickerDialogFragment fileNamePicker = new TextPickerDialogFragment();
                            fileNamePicker.setInputValidator(new IinputValidator() {
                                @Override
                                public boolean checkValidity(String text) {
                                    return KeywordsFile.checkNameValidity(text);
                                }
                            });
                            fileNamePicker.setTitle(getResources().getString(R.string.choose_keyword_file_name_title));
                            fileNamePicker.setMessage(getResources().getString(R.string.choose_keyword_file_name_message));
                            fileNamePicker.setCanceledOnTouchOutside(true);
                            fileNamePicker.setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(int percent) {
                                    // Nothing to do
                                }

                                @Override
                                public void onFinished(int code, Object obj) {
                                    if (code == 0) {
                                        mOnEditKeywordsListener.onApplyKeywords(
                                                mKeywordsManagerView.getkeywords(),
                                                (String) obj,
                                                new OnProgressListener() {
                                                    @Override
                                                    public void onProgress(int percent) {
                                                        // Nothing to do
                                                    }

                                                    @Override
                                                    public void onFinished(int code, Object obj) {
                                                        // Nothing to do
                                                    }
                                                });
                                    }
                                }
                            });
                            fileNamePicker.setInputFilters(new InputFilter[]{new AsciiUsTextFilter()});
                            fileNamePicker.show(getFragmentManager(), "kwd-file-name-picker");
                        } else {
                            if (null != mOnEditKeywordsListener) {
                                // Progress callbacks are ignored. The loading panel shown below
                                // stays up until a keywords notification arrives or switchMode
                                // enters assign or view mode.
                                mOnEditKeywordsListener.onApplyKeywords(
                                        mKeywordsManagerView.getkeywords(),
                                        mKeywordFileName,
                                        new OnProgressListener() {
                                            @Override
                                            public void onProgress(int percent) {
                                                // Nothing to do
                                            }

                                            @Override
                                            public void onFinished(int code, Object obj) {
                                                // Nothing to do
                                            }
                                        });

                                // The panel is shown only when a listener exists, so the grid is
                                // not blocked when no save was started.
                                setLoading(true);
                            }
                        }
                        return false;
                    default:
                        return true;
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE: // Back or Cancel button
                switch (mMode) {
                    case KeywordsDialogFragment.MODE_ASSIGN: // Assign Mode -> nothing to do
                        break;
                    case KeywordsDialogFragment.MODE_EDIT: // Edit Mode -> go back to the previous mode
                        switchMode(mLastMode);
                        return false;
                    case KeywordsDialogFragment.MODE_VIEW: // View Mode -> close the dialog
                        dismiss();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Show or hide the loading panel.
     * @param isLoading true to show the loading panel, false to hide it
     */
    private void setLoading(boolean isLoading) {
        // This needs mLoadingView, which exists only when a provider was given.
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Build the dialog title for the given number.
     * @param number the number to show in the title
     * @return the title
     */
    private String getTitle(int number) {
        return getResources().getString(R.string.pick_keywords, number);
    }

    /**
     * Pass the keywords to the target fragment and close the dialog.
     * @param keywords the selected keywords
     */
    private void applyKeywords(ArrayList<Keyword> keywords) {
        // The target must implement OnKeywordsChangedListener, otherwise the keywords are dropped;
        // the dialog closes either way.
        Fragment target = getTargetFragment();
        if (target != null && target instanceof OnKeywordsChangedListener) {
            ((OnKeywordsChangedListener) target).onKeywordsSelected(keywords);
        }
        dismiss();
    }

    /**
     * Set the OnEditKeywordsListener
     * @param onEditKeywordsListener the listener called to apply the edited keywords file
     */
    public void setOnEditKeywordsListener(OnEditKeywordsListener onEditKeywordsListener) {
        mOnEditKeywordsListener = onEditKeywordsListener;
    }

    /**
     * Listens for keywords notifications.
     */
    private Observer mKeywordsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Every notification from the keywords observable is expected to be a
            // KeywordsNotification; other data fails the cast.
            KeywordsNotification kwdNotification = (KeywordsNotification) data;

            if (kwdNotification.isSuccessfullOrPartiallySuccessfull() && mKeywordsManagerView != null) {
                // A successful notification naming another file makes that file the current one.
                // The title changes only in view and edit modes; the assign title stays as it is.
                if (!mKeywordFileName.equals(kwdNotification.getKeywordFileName())) {
                    // We switched to another Keywords File, so update the titles
                    mKeywordFileName = kwdNotification.getKeywordFileName();

                    if (mDialog != null) {
                        if (mMode == KeywordsDialogFragment.MODE_VIEW) {
                            mDialog.setTitle("Keywords File: " + mKeywordFileName);
                        } else if (mMode == KeywordsDialogFragment.MODE_EDIT) {
                            mDialog.setTitle("Keywords File Editor: " + mKeywordFileName);
                        }
                    }
                }

                mKeywordsManagerView.refresh(kwdNotification.getKeywords());
            }
            // This runs for failed notifications too, so the panel shown by Apply is hidden once
            // any answer arrives.
            if (mLoadingView != null) {
                setLoading(false);
            }
        }
    };

    /**
     * Observe Local Server Notifications.
     * Closes the dialog when the local server is not connected.
     */
    private Observer localServerStatusConnectionObserver = new Observer() {
        @Override
        public void update(Observable arg0, Object data) {
            final ServerConnectionStatusNotification connectionStatus = (ServerConnectionStatusNotification) data;
            if (connectionStatus.getServerConnectionState().getServerConnectionStatus() != 3) {
                // close this view on any event excepting when connected.
                dismiss();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mcheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking returns to the mode recorded before edit. The assign and view branches of
            // switchMode detach this listener, so resetting the toggle there does not loop.
            if (isChecked) {
                switchMode(MODE_EDIT);
            } else {
                switchMode(mLastMode);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Matches the two registrations in onCreate.
        super.onDestroy();
        ((NotificationsDialogManager.NotificationsDialogManagerInterface) getActivity())
                .getNotificationsController().deleteKeywordsEventsObserver(mKeywordsObserver);
        ((NotificationsDialogManager.NotificationsDialogManagerInterface) getActivity())
                .getNotificationsController().deleteLocalServerEventsObserver(localServerStatusConnectionObserver);
    }

    /**
     * Calls refreshKeywords off the UI thread, then updates the grid, shows a toast and clears the
     * busy flag on the UI thread.
     */
    private class RefreshKeywordsTask extends AsyncTask<Void, Void, Void> {
        /**
         * The context.
         */
        private Context context;

        /**
         * True if success, false otherwise.
         */
        private boolean success = false;

        /**
         * Constructor.
         * @param context the context to set.
         */
        public RefreshKeywordsTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            success = mKeywordsProvider.refreshKeywords();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (success) {
                // The grid is refreshed only on success; a failure leaves the current keywords on
                // screen.
                mKeywordsManagerView.refresh(mKeywordsProvider.getKeywords());
            }

            String msg = (success ? "Keywords have been successfully refreshed" : "Refreshing Keywords failed");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

            refreshKeywordsBusy = false;
        }
    }
}
