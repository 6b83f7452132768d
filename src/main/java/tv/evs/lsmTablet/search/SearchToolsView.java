/*
 * Provides the clip search panel: it collects criteria from text fields, spinners, five keyword
 * slots, icon and color pickers, three star toggles and a server selection, and reports them as a
 * SparseArray keyed by integer filter ids. Widget events funnel into notifyFiltersChange, which
 * builds a fresh snapshot with getFilters and passes it to the single OnFilterChangeListener.
 * Editing a keyword, choosing an icon or color and picking servers are handed to external
 * listeners, and the results come back through setKeyword, setIcon, setColor and
 * refreshSelectedServers. resetFilters and initializeFilter raise the lockFilterChange flag while
 * they rewrite many widgets, so the listener gets one report instead of one per widget. Click and
 * touch handlers first move focus to the name field when nothing inside the panel holds focus.
 */
package tv.evs.lsmTablet.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.ui.CheckableImageButton;
import tv.evs.commons.ui.EvsSpinner;
import tv.evs.commons.ui.OnCheckChangeListener;
import tv.evs.commons.ui.edit.AsciiUsTextFilter;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.tools.OnColorPickerListener;
import tv.evs.lsmTablet.clip.tools.OnEditKeywordListener;
import tv.evs.lsmTablet.clip.tools.OnFilterChangeListener;
import tv.evs.lsmTablet.clip.tools.OnIconListener;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.utils.SpinnerAdapter;
import tv.evs.multicamGateway.data.server.Server;

/**
 * This class is the search view. It contains all search criterias that the user can use to find clips. search tools go from
 * simple criterias (like keywords) to more complex ones (like colors).
 * 
 */
public class SearchToolsView extends LinearLayout implements OnCheckChangeListener
{

    private static final String TAG = "SearchToolsView";

    String[] protectFilters = new String[] {
            " ", "Protected"
    };
    String[] archiveFilters = new String[] {
            "archiveFilterNone", "archiveFilterArchived"
    };
    int[] arr_images = new int[] {
            android.R.color.transparent, R.drawable.app_ic_clip_lock_white
    };

    private PreferencesController mPreferenceController;
    private EditText nameEditText;
    private Button serverButton;
    /**
     * Shared instance used only as the touch listener of the three spinners, so touching a spinner
     * also gives the name field focus when the panel has none.
     */
    private DefaultFocusOnClickListener onClickDefaultFocusListener;
    private EditText idEditText;
    private EvsSpinner camPrefSpinner;
    private ToggleButton specificButton;
    private TextView kwd1TextView;
    private TextView kwd2TextView;
    private TextView kwd3TextView;
    private TextView kwd4TextView;
    private TextView kwd5TextView;
    private Button keyword1DeleteButton;
    private Button keyword2DeleteButton;
    private Button keyword3DeleteButton;
    private Button keyword4DeleteButton;
    private Button keyword5DeleteButton;
    private TextView keyword1HeaderTextView;
    private TextView keyword2HeaderTextView;
    private TextView keyword3HeaderTextView;
    private TextView keyword4HeaderTextView;
    private TextView keyword5HeaderTextView;
    private LinearLayout keyword1Layout;
    private LinearLayout keyword2Layout;
    private LinearLayout keyword3Layout;
    private LinearLayout keyword4Layout;
    private LinearLayout keyword5Layout;
    private EvsSpinner archivedSpinner;
    private EvsSpinner protectedSpinner;
    private CheckableImageButton ratingOneStar;
    private CheckableImageButton ratingTwoStars;
    private CheckableImageButton ratingThreeStars;
    private Drawable keywordBackgroundNormalDrawable;
    private Drawable keywordBackgroundHighlightedDrawable;
    /**
     * Index into iconsResIds, with -1 meaning no icon; getFilters sends it under key 19 only when
     * it is not -1.
     */
    private int icon;
    private ImageButton iconButton;
    private Button iconDeleteButton;
    /**
     * Color int applied through ColorDrawable, read as ARGB, with -1 meaning no color; getFilters
     * sends it under key 20 only when it is not -1, and -1 is the same int as opaque white.
     */
    private int color;
    private ImageButton colorButton;
    private Button colorDeleteButton;

    private OnColorPickerListener onColorPickerListener;
    private OnIconListener onIconListener;
    private OnEditKeywordListener onEditKeywordListener;
    private OnServerPickerListener onServerPickerListener;
    private OnFilterChangeListener onFilterChangeListener;

    /**
     * Runs when the keyboard action key is pressed in the name field; typing alone reports
     * nothing, so a new name reaches the listener only on this action or when another widget
     * triggers a report.
     */
    private final TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2)
        {
            notifyFiltersChange();
            return true;
        }
    };

    /**
     * While true, notifyFiltersChange does nothing; notifyFiltersInitialized does not check it. It
     * starts true and is cleared in the constructor, then raised again by resetFilters and
     * initializeFilter around their batch updates.
     */
    private boolean lockFilterChange = true;

    /**
     * Drawable ids read in order from R.array.custom_icons, so the icon value is a position in
     * this list; an entry that is not a resource is stored as -1.
     */
    private ArrayList<Integer> iconsResIds = new ArrayList<Integer>();

    /**
     * Stays null until resetFilters, initializeFilter with key 21, or refreshSelectedServers runs;
     * getFilters puts this reference under key 21 as it is, null included.
     */
    private ArrayList<SelectableServer> mSelectedServers;
    private boolean mSameKWDPosition = false;

    /**
     * Inflates the layout into this view, then looks up every widget and attaches its listener.
     * Although the lock is cleared early, nothing is reported until a caller registers an
     * OnFilterChangeListener through setOnFilterChangeListener.
     */
    public SearchToolsView(Context context, PreferencesController preferenceController)
    {
        super(context);

        EvsLog.d(TAG, "Create view");

        mPreferenceController = preferenceController;

        this.inflate(context, R.layout.app_search_tools, this);
        setOrientation(LinearLayout.VERTICAL);

        // we need the view to be focusable (to allow default focus to work)
        setFocusableInTouchMode(true);

        // unlock filter change
        lockFilterChange = false;

        nameEditText = (EditText) findViewById(R.id.searchtools_name_edittext);
        // Limits the name criterion to 24 characters.
        nameEditText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(24)
        });
        nameEditText.setOnEditorActionListener(mEditorActionListener);

        serverButton = (Button) findViewById(R.id.searchtools_server_button);
        serverButton.setIncludeFontPadding(false);
        // Clicking first applies the default-focus rule, then asks the server picker listener to
        // open; the chosen servers come back through refreshSelectedServers.
        serverButton.setOnClickListener(new DefaultFocusOnClickListener(this, nameEditText)
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                showServerSelector();
            }
        });

        onClickDefaultFocusListener = new DefaultFocusOnClickListener(this, nameEditText);

        idEditText = (EditText) findViewById(R.id.searchtools_id_edittext);

        // The field accepts up to 24 characters, but getFilters forwards only values of one to
        // four characters that pass isLsmIdHintValid, so longer text stays on screen without ever
        // being sent.
        idEditText.setFilters(new InputFilter[] {
                new AsciiUsTextFilter(),
                new InputFilter.LengthFilter(24)
        });

        // Like the name field, the id field reports only on the keyboard action key;
        // LsmIdTextWatcher flags bad input but sends nothing.
        idEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2)
            {
                notifyFiltersChange();
                return true;
            }
        });

        camPrefSpinner = (EvsSpinner) findViewById(R.id.searchtools_campref_spinner);

        specificButton = (ToggleButton) findViewById(R.id.match_kw_position);

        // The toggle starts unchecked, and each change reports at once; getFilters always writes
        // its state under key 26, false included.
        specificButton.setChecked(false);
        specificButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1)
            {
                notifyFiltersChange();
            }
        });

        kwd1TextView = (TextView) findViewById(R.id.searchtools_keyword1_textview);
        kwd2TextView = (TextView) findViewById(R.id.searchtools_keyword2_textview);
        kwd3TextView = (TextView) findViewById(R.id.searchtools_keyword3_textview);
        kwd4TextView = (TextView) findViewById(R.id.searchtools_keyword4_textview);
        kwd5TextView = (TextView) findViewById(R.id.searchtools_keyword5_textview);

        // Each slot listener carries its fixed slot number 1 to 5 and asks OnEditKeywordListener
        // to edit that slot; the new text is expected back through setKeyword with the same
        // number.
        kwd1TextView.setOnClickListener(new KeywordEditListener(1, this, nameEditText));
        kwd2TextView.setOnClickListener(new KeywordEditListener(2, this, nameEditText));
        kwd3TextView.setOnClickListener(new KeywordEditListener(3, this, nameEditText));
        kwd4TextView.setOnClickListener(new KeywordEditListener(4, this, nameEditText));
        kwd5TextView.setOnClickListener(new KeywordEditListener(5, this, nameEditText));

        keyword1DeleteButton = (Button) findViewById(R.id.searchtools_keyword1_delete_button);
        keyword2DeleteButton = (Button) findViewById(R.id.searchtools_keyword2_delete_button);
        keyword3DeleteButton = (Button) findViewById(R.id.searchtools_keyword3_delete_button);
        keyword4DeleteButton = (Button) findViewById(R.id.searchtools_keyword4_delete_button);
        keyword5DeleteButton = (Button) findViewById(R.id.searchtools_keyword5_delete_button);

        // Delete buttons clear the matching slot through deleteKeyword, which also reports the
        // change.
        keyword1DeleteButton.setOnClickListener(new KeywordDeleteListener(1, this, nameEditText));
        keyword2DeleteButton.setOnClickListener(new KeywordDeleteListener(2, this, nameEditText));
        keyword3DeleteButton.setOnClickListener(new KeywordDeleteListener(3, this, nameEditText));
        keyword4DeleteButton.setOnClickListener(new KeywordDeleteListener(4, this, nameEditText));
        keyword5DeleteButton.setOnClickListener(new KeywordDeleteListener(5, this, nameEditText));

        keyword1HeaderTextView = (TextView) findViewById(R.id.searchtools_keyword1_header_textview);
        keyword2HeaderTextView = (TextView) findViewById(R.id.searchtools_keyword2_header_textview);
        keyword3HeaderTextView = (TextView) findViewById(R.id.searchtools_keyword3_header_textview);
        keyword4HeaderTextView = (TextView) findViewById(R.id.searchtools_keyword4_header_textview);
        keyword5HeaderTextView = (TextView) findViewById(R.id.searchtools_keyword5_header_textview);

        keyword1Layout = (LinearLayout) findViewById(R.id.searchtools_keyword1_layout);
        keyword2Layout = (LinearLayout) findViewById(R.id.searchtools_keyword2_layout);
        keyword3Layout = (LinearLayout) findViewById(R.id.searchtools_keyword3_layout);
        keyword4Layout = (LinearLayout) findViewById(R.id.searchtools_keyword4_layout);
        keyword5Layout = (LinearLayout) findViewById(R.id.searchtools_keyword5_layout);

        archivedSpinner = (EvsSpinner) findViewById(R.id.searchtools_archived_spinner);
        protectedSpinner = (EvsSpinner) findViewById(R.id.searchtools_protected_spinner);

        ratingOneStar = (CheckableImageButton) findViewById(R.id.one_star_rating);
        ratingTwoStars = (CheckableImageButton) findViewById(R.id.two_stars_rating);
        ratingThreeStars = (CheckableImageButton) findViewById(R.id.three_stars_rating);

        // The three stars are independent toggles that report through this class's
        // onCheckStateChanged, so any combination of them can be checked.
        ratingOneStar.setOnCheckedChangeListener(this);
        ratingTwoStars.setOnCheckedChangeListener(this);
        ratingThreeStars.setOnCheckedChangeListener(this);

        // Loaded once and used only as templates; newBackground makes a separate copy for each
        // view that shows them.
        keywordBackgroundNormalDrawable = getResources().getDrawable(R.drawable.app_keywordelement_background);
        keywordBackgroundHighlightedDrawable = getResources().getDrawable(
                R.drawable.app_keywordelement_background_selected);

        // Camera preference choices come from R.array.cam_prefs; getFilters treats position 0 as
        // no filter and sends any other position under key 16.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.cam_prefs,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        camPrefSpinner.setAdapter(adapter);
        // Every spinner reports on selection through its own SpinnerSelectedListener; the touch
        // listener only moves focus and returns false, so the spinner still opens.
        camPrefSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        camPrefSpinner.setOnTouchListener(onClickDefaultFocusListener);

        // Two blank labels paired by position with a transparent color and a lock icon; position 0
        // means no protection filter, and getFilters sends position 1 under key 17.
        String protectedFilters[] = {
                "", ""
        };
        SpinnerAdapter protectedAdapter =
                new SpinnerAdapter(context, R.layout.app_spinner_icon_item, protectedFilters, new int[] {
                        android.R.color.transparent, R.drawable.app_ic_clip_lock_white
                });
        protectedSpinner.setAdapter(protectedAdapter);
        protectedSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        protectedSpinner.setOnTouchListener(onClickDefaultFocusListener);

        // Three blank labels paired by position with a transparent color and two archive icons;
        // position 0 means no archive filter, and getFilters sends position 1 or 2 under key 18.
        String archivedFilter[] = {
                "",
                "",
                ""
        };
        SpinnerAdapter archivedAdapter =
                new SpinnerAdapter(context, R.layout.app_spinner_icon_item, archivedFilter, new int[] {
                        android.R.color.transparent, R.drawable.app_ic_xfile_archive_ready,
                        R.drawable.app_ic_xfile_archive_stored
                });
        archivedSpinner.setAdapter(archivedAdapter);
        archivedSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        archivedSpinner.setOnTouchListener(onClickDefaultFocusListener);

        idEditText.addTextChangedListener(new LsmIdTextWatcher());

        // No icon is chosen at start; the image changes only through setIcon or initializeFilter.
        icon = -1;
        iconButton = (ImageButton) findViewById(R.id.searchtools_icon_button);
        iconButton.setOnClickListener(new DefaultFocusOnClickListener(this, nameEditText)
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                if (onIconListener != null)
                {
                    onIconListener.onIconAsked(-1);
                }
            }
        });

        // Builds the position-to-resource table once; the TypedArray is recycled after reading
        // because it holds a pooled resource until then.
        TypedArray icons = context.getResources().obtainTypedArray(R.array.custom_icons);
        for (int i = 0; i < icons.length(); i++)
        {
            iconsResIds.add(icons.getResourceId(i, -1));
        }
        icons.recycle();

        iconDeleteButton = (Button) findViewById(R.id.searchtools_icon_delete_button);
        iconDeleteButton.setOnClickListener(new DefaultFocusOnClickListener(this, nameEditText)
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                // Passing -1 clears the button image, resets icon to no icon and reports the
                // change.
                setIcon(-1);
            }
        });

        // No color is chosen at start; the swatch changes only through setColor or
        // initializeFilter.
        color = -1;
        colorButton = (ImageButton) findViewById(R.id.searchtools_color_button);
        colorButton.setOnClickListener(new DefaultFocusOnClickListener(this, nameEditText)
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                if (onColorPickerListener != null)
                {
                    onColorPickerListener.onColorAsked(-1);
                }
            }
        });

        colorDeleteButton = (Button) findViewById(R.id.searchtools_color_delete_button);
        colorDeleteButton.setOnClickListener(new DefaultFocusOnClickListener(this, nameEditText)
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                // Passing -1 removes the swatch, resets color to no color and reports the change.
                setColor(-1);
            }
        });

    }

    /**
     * Returns the live list held by this view, not a copy, so changes made through it show up in
     * later getFilters results.
     */
    public ArrayList<SelectableServer> getSelectedServers()
    {
        return mSelectedServers;
    }

    /**
     * Does nothing when no server picker listener is registered.
     */
    protected void showServerSelector()
    {
        if (onServerPickerListener != null)
        {
            onServerPickerListener.onServersAsked();
        }
    }

    /**
     * Returns every criterion to its empty state while locked, then sends one report. The server
     * selection is rebuilt around localServer, and widgets that are not cleared here, such as the
     * name field's error mark, keep their state.
     */
    public void resetFilters(final Server localServer)
    {
        EvsLog.d(TAG, "Reset filters");

        // lock filter change
        lockFilterChange = true;

        // A new list holds only the local server, marked selected with APP_PAGES_SELECTED;
        // refreshSelectedServers keeps it only if that page count is above zero and labels it
        // "Local". Its own report is muted by the lock.
        mSelectedServers = new ArrayList<SelectableServer>();
        mSelectedServers.add(new SelectableServer(localServer, true, SelectableServer.APP_PAGES_SELECTED));
        refreshSelectedServers(mSelectedServers, localServer);

        // -1 matches no case, so every keyword slot goes back to the normal background.
        highlightKeyword(-1);

        nameEditText.setText("");
        idEditText.setText("");

        camPrefSpinner.initSelection(0, false);

        kwd1TextView.setText("");
        kwd2TextView.setText("");
        kwd3TextView.setText("");
        kwd4TextView.setText("");
        kwd5TextView.setText("");

        archivedSpinner.initSelection(0, false);
        protectedSpinner.initSelection(0, false);

        colorButton.setImageDrawable(null);
        color = -1;

        // A null URI clears the icon image, so the button shows no icon.
        iconButton.setImageURI(null);
        icon = -1;

        ratingOneStar.setChecked(false);
        ratingTwoStars.setChecked(false);
        ratingThreeStars.setChecked(false);
        specificButton.setChecked(false);

        // unlock filter change
        lockFilterChange = false;

        // Runs after the unlock so the listener receives exactly one snapshot of the cleared
        // criteria.
        notifyFiltersChange();
    }

    /**
     * Initialize all filters to the given values.
     * 
     * @param filters
     */
    @SuppressWarnings("unchecked")
    public void initializeFilter(SparseArray<Object> filters, final Server localServer)
    {
        // lock filter change
        lockFilterChange = true;

        // initialize all criterias
        EvsLog.d(TAG, "initialize filter" + filters.toString());

        // Only keys present in filters are applied, and absent keys leave their widget as it was.
        // Value types follow getFilters: String for keys 1 to 7, Integer for 16 to 20, Boolean for
        // 22 to 24 and 26, and an ArrayList of SelectableServer for 21; any other type throws
        // ClassCastException.
        highlightKeyword(-1);

        if (filters.get(21, null) != null)
        {
            // The given list is not kept as is: refreshSelectedServers replaces mSelectedServers
            // with a copy that holds only selected servers that have pages selected.
            mSelectedServers = (ArrayList<SelectableServer>) filters.get(21);
            refreshSelectedServers(mSelectedServers, localServer);
        }

        if (filters.get(2, null) != null)
        {
            nameEditText.setText((String) filters.get(2));
        }

        if (filters.get(1, null) != null)
        {
            idEditText.setText((String) filters.get(1));
        }

        if (filters.get(16, null) != null)
        {
            camPrefSpinner.initSelection((Integer) filters.get(16), false);
        }
        if (filters.get(26) != null)
        {
            specificButton.setChecked((Boolean) filters.get(26));
        }
        if (filters.get(3, null) != null)
        {
            kwd1TextView.setText((String) filters.get(3));
        }
        if (filters.get(4, null) != null)
        {
            kwd2TextView.setText((String) filters.get(4));
        }
        if (filters.get(5, null) != null)
        {
            kwd3TextView.setText((String) filters.get(5));
        }
        if (filters.get(6, null) != null)
        {
            kwd4TextView.setText((String) filters.get(6));
        }
        if (filters.get(7, null) != null)
        {
            kwd5TextView.setText((String) filters.get(7));
        }

        if (filters.get(18, null) != null)
        {
            archivedSpinner.initSelection((Integer) filters.get(18));
        }
        if (filters.get(17, null) != null)
        {
            protectedSpinner.initSelection((Integer) filters.get(17));
        }

        if (filters.get(19, null) != null)
        {
            // The value must be -1 or a valid position in iconsResIds; get(-1) or a position past
            // the end throws IndexOutOfBoundsException, so -1 cannot be used here to clear the
            // icon.
            icon = (Integer) filters.get(19);
            iconButton.setImageResource(iconsResIds.get(icon));
        }
        if (filters.get(20, null) != null)
        {
            color = (Integer) filters.get(20);
            colorButton.setImageDrawable(new ColorDrawable(color));
        }

        if (filters.get(22, null) != null)
        {
            ratingOneStar.setChecked((Boolean) filters.get(22));
        }
        if (filters.get(23, null) != null)
        {
            ratingTwoStars.setChecked((Boolean) filters.get(23));
        }
        if (filters.get(24, null) != null)
        {
            ratingThreeStars.setChecked((Boolean) filters.get(24));
        }

        EvsLog.d(TAG, "Filters initialized");
        // Unlike notifyFiltersChange, this ignores the lock, so the listener receives one snapshot
        // while reports from the widgets just rewritten are still muted.
        notifyFiltersInitialized();

        // unlock filter change
        lockFilterChange = false;
    }

    /**
     * Builds a new SparseArray on each call. Empty text, spinner position 0, unchecked stars and
     * the -1 sentinels are left out, so a missing key means no constraint of that kind.
     */
    public SparseArray<Object> getFilters()
    {
        // build the filters sparsearray, with all filter type and their values
        // keys: 1 LSM id, 2 name, 3-7 keywords, 16 cam pref, 17 protected, 18 archived, 19 icon, 20 color,
        // 21 selected servers, 22-24 ratings, 26 match keyword position
        SparseArray<Object> filters = new SparseArray<Object>();

        // The name is sent untrimmed, unlike the keywords.
        if (nameEditText.getText().length() != 0)
        {
            filters.put(2, nameEditText.getText().toString());
        }
        if (idEditText.getText().length() != 0)
        {
            // Invalid hints are dropped without notice: "12" is sent, "10" is not, because the
            // second character must be 1 to 9 or an asterisk.
            if (isLsmIdHintValid(idEditText.getText().toString()))
            {
                filters.put(1, idEditText.getText().toString());
            }
        }
        if (camPrefSpinner.getSelectedItemPosition() != 0)
        {
            filters.put(16, camPrefSpinner.getSelectedItemPosition());
        }

        // Always present, so a listener can tell an unchecked toggle from a missing key.
        filters.put(26, specificButton.isChecked());

        // The length check runs before trim, so a slot holding "  " is sent as an empty string
        // rather than left out.
        if (kwd1TextView.getText().length() != 0)
        {
            filters.put(3, kwd1TextView.getText().toString().trim());
        }
        if (kwd2TextView.getText().length() != 0)
        {
            filters.put(4, kwd2TextView.getText().toString().trim());
        }
        if (kwd3TextView.getText().length() != 0)
        {
            filters.put(5, kwd3TextView.getText().toString().trim());
        }
        if (kwd4TextView.getText().length() != 0)
        {
            filters.put(6, kwd4TextView.getText().toString().trim());
        }
        if (kwd5TextView.getText().length() != 0)
        {
            filters.put(7, kwd5TextView.getText().toString().trim());
        }
        if (archivedSpinner.getSelectedItemPosition() != 0)
        {
            filters.put(18, archivedSpinner.getSelectedItemPosition());
        }
        if (protectedSpinner.getSelectedItemPosition() != 0)
        {
            filters.put(17, protectedSpinner.getSelectedItemPosition());
        }

        // Only true is ever stored; an unchecked star adds no key.
        if (ratingOneStar.isChecked())
        {
            filters.put(22, true);
        }
        if (ratingTwoStars.isChecked())
        {
            filters.put(23, true);
        }
        if (ratingThreeStars.isChecked())
        {
            filters.put(24, true);
        }
        if (color != -1)
        {
            filters.put(20, color);
        }
        if (icon != -1)
        {
            filters.put(19, icon);
        }

        // Added even when the list is empty or null, so key 21 is always present in the result.
        filters.put(21, mSelectedServers);
        return filters;
    }

    /**
     * Each setter keeps one listener and replaces the previous one; passing null turns that
     * callback off, because every caller checks for null first.
     */
    public void setOnColorPickerListener(OnColorPickerListener listener)
    {
        onColorPickerListener = listener;
    }

    public void setOnServerPickerListener(OnServerPickerListener listener)
    {
        onServerPickerListener = listener;
    }

    public void setOnIconListener(OnIconListener listener)
    {
        onIconListener = listener;
    }

    public void setOnEditKeywordListener(OnEditKeywordListener listener)
    {
        onEditKeywordListener = listener;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener)
    {
        onFilterChangeListener = listener;
    }

    /**
     * @param index
     *            1 to 5 or -1 if no keyword selected
     */
    public void highlightKeyword(int index)
    {
        // All ten backgrounds are reset first, so at most one slot is highlighted afterwards; an
        // index outside 1 to 5 leaves every slot normal.
        keyword1Layout.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));
        keyword2Layout.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));
        keyword3Layout.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));
        keyword4Layout.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));
        keyword5Layout.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));

        keyword1HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));
        keyword2HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));
        keyword3HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));
        keyword4HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));
        keyword5HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundNormalDrawable));

        switch (index)
        {
        case 1:
            keyword1Layout.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            keyword1HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            break;
        case 2:
            keyword2Layout.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            keyword2HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            break;
        case 3:
            keyword3Layout.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            keyword3HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            break;
        case 4:
            keyword4Layout.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            keyword4HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            break;
        case 5:
            keyword5Layout.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            keyword5HeaderTextView.setBackgroundDrawable(newBackground(keywordBackgroundHighlightedDrawable));
            break;
        default:
            break;
        }
    }

    /**
     * Makes a separate Drawable from the template's constant state, so each view gets its own
     * bounds and state instead of sharing one instance; when the template has no constant state,
     * the template itself is returned and shared.
     */
    private Drawable newBackground(Drawable template)
    {
        Drawable.ConstantState state = template.getConstantState();
        return state != null ? state.newDrawable(getResources()) : template;
    }

    /**
     * Returns exactly five raw strings in slot order, empty ones included and not trimmed, unlike
     * getFilters.
     */
    public ArrayList<String> getKeywords()
    {
        ArrayList<String> filters = new ArrayList<String>();
        filters.add(kwd1TextView.getText().toString());
        filters.add(kwd2TextView.getText().toString());
        filters.add(kwd3TextView.getText().toString());
        filters.add(kwd4TextView.getText().toString());
        filters.add(kwd5TextView.getText().toString());
        return filters;
    }

    /**
     * Writes the slot, moves the highlight to the next slot and reports. For example,
     * setKeyword(2, "goal") fills slot 2 and highlights slot 3; after slot 5 the highlight is left
     * as it was; index 0 sets no text but still highlights slot 1.
     */
    public void setKeyword(int index, String keyword)
    {
        switch (index)
        {
        case 1:
            kwd1TextView.setText(keyword);
            break;
        case 2:
            kwd2TextView.setText(keyword);
            break;
        case 3:
            kwd3TextView.setText(keyword);
            break;
        case 4:
            kwd4TextView.setText(keyword);
            break;
        case 5:
            kwd5TextView.setText(keyword);
            break;
        default:
            break;
        }
        if (index < 5)
        {
            highlightKeyword(index + 1);
        }
        notifyFiltersChange();
    }

    /**
     * Clears one slot and reports even when the index matches no slot; the highlight is not
     * changed.
     */
    public void deleteKeyword(int index)
    {
        switch (index)
        {
        case 1:
            kwd1TextView.setText("");
            break;
        case 2:
            kwd2TextView.setText("");
            break;
        case 3:
            kwd3TextView.setText("");
            break;
        case 4:
            kwd4TextView.setText("");
            break;
        case 5:
            kwd5TextView.setText("");
            break;
        default:
            break;
        }
        notifyFiltersChange();
    }

    /**
     * Returns false for an index outside 1 to 5; a slot that holds only spaces counts as not
     * empty.
     */
    public boolean isKwdEmpty(int index)
    {
        boolean ret = false;
        switch (index)
        {
        case 1:
            if (kwd1TextView.getText().length() == 0)
            {
                ret = true;
            }
            break;
        case 2:
            if (kwd2TextView.getText().length() == 0)
            {
                ret = true;
            }
            break;
        case 3:
            if (kwd3TextView.getText().length() == 0)
            {
                ret = true;
            }
            break;
        case 4:
            if (kwd4TextView.getText().length() == 0)
            {
                ret = true;
            }
            break;
        case 5:
            if (kwd5TextView.getText().length() == 0)
            {
                ret = true;
            }
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * -1 removes the swatch; any other int is drawn as a ColorDrawable. Either way the value is
     * stored and a report follows.
     */
    public void setColor(int c)
    {
        if (c == -1)
        {
            colorButton.setImageDrawable(null);
        }
        else
        {
            colorButton.setImageDrawable(new ColorDrawable(c));
        }
        this.color = c;
        notifyFiltersChange();
    }

    /**
     * The argument is a position in iconsResIds, not a resource id; -1 clears the image, and any
     * other value must be a valid position or get throws.
     */
    public void setIcon(int name)
    {
        if (name == -1)
        {
            iconButton.setImageURI(null);
        }
        else
        {
            iconButton.setImageResource(iconsResIds.get(name));
        }
        this.icon = name;
        notifyFiltersChange();

    }

    /**
     * Return true if complete LSM id hint string is valid
     * 
     * @param id
     */
    private boolean isLsmIdHintValid(String id)
    {
        // A hint of four asterisks is rejected even though the pattern below would accept it.
        if (id.equals("****"))
        {
            return false;
        }

        // Regex allowing hint with from 1 to 4 character following this rule:
        // first is between 0-9 or *
        // second between 1-9 or *, third between 0-9 or *, fourth between a-f (A-F) or *
        String regex = "([0-9\\*]|[0-9\\*][1-9\\*]|[0-9\\*][1-9\\*][0-9\\*]|[0-9\\*][1-9\\*][0-9\\*][a-fA-F\\*])";

        // matches tests the whole string, so only one to four characters can pass: "1", "12",
        // "123" and "123a" match; "10", "12g" and "12345" do not.
        return id.matches(regex);
    }

    /**
     * Notify the new filters to registered listeners
     */
    private void notifyFiltersChange()
    {
        // Hides the soft keyboard, then sends a fresh getFilters snapshot; it does nothing while
        // the lock is held or when no listener is set.
        if (!lockFilterChange && onFilterChangeListener != null)
        {
            // Before calling listener, hide soft keyboard
            Utils.hideSoftKeyboard(this);
            onFilterChangeListener.onAdvancedFiltersChange(getFilters());
        }
    }

    /**
     * Notify all filters have been initialized to registered listeners
     */
    private void notifyFiltersInitialized()
    {
        // Same delivery as notifyFiltersChange, used once at the end of initializeFilter.
        if (onFilterChangeListener != null)
        {
            // Before calling listener, hide soft keyboard
            Utils.hideSoftKeyboard(this);
            onFilterChangeListener.onAdvancedFiltersChange(getFilters());
        }
    }

    /**
     * Show or hide the keywords panel.
     * 
     * @param visible
     *            true if view should be visible
     */
    public void setKeywordsPanelVisible(boolean visible)
    {
        // GONE also frees the space the keyword panel took in the layout, which INVISIBLE would
        // keep.
        if (visible)
        {
            findViewById(R.id.keywords_pannel).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.keywords_pannel).setVisibility(View.GONE);
        }
    }

    private void setSelectedServersLabel(String newlabel)
    {
        serverButton.setText(newlabel);
    }

    /**
     * Rebuilds mSelectedServers from serverList, keeping servers that are selected and have at
     * least one page selected, and joins their labels in list order. For example, the local server
     * and a server named B give "Local, B"; if none qualify, the label is empty and the list is
     * empty. Ends with a report, which is muted while the lock is held.
     */
    public void refreshSelectedServers(ArrayList<SelectableServer> serverList, final Server localServer)
    {
        mSelectedServers = new ArrayList<SelectableServer>();
        String newLabel = "";
        for (int i = 0; i < serverList.size(); i++)
        {
            // check if server is selected and if some pages are selected
            if (serverList.get(i).isSelected() && serverList.get(i).getSelectedPages() > 0)
            {
                mSelectedServers.add(serverList.get(i));
                if (newLabel.isEmpty())
                {
                    newLabel = buildServerLabel(serverList.get(i).getServer(), localServer);
                }
                else
                {
                    newLabel += ", " + buildServerLabel(serverList.get(i).getServer(), localServer);
                }
            }
        }
        setSelectedServersLabel(newLabel);
        notifyFiltersChange();
    }

    private String buildServerLabel(Server server, final Server localServer)
    {
        // The local server is recognised by an equal serial number and shown as "Local"; any other
        // server shows its own name.
        if (server.getSerialNumber() == localServer.getSerialNumber())
        {
            return "Local";
        }
        else
        {
            return server.getServerName();
        }
    }

    /**
     * Both callbacks report, so clearing a spinner's selection also sends a new snapshot.
     */
    private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            notifyFiltersChange();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {
            notifyFiltersChange();
        }
    }

    /**
     * Remembers one slot number for its whole life; after the default-focus step, it asks for that
     * slot to be edited.
     */
    private class KeywordEditListener extends DefaultFocusOnClickListener
    {
        private int kwdToEdit = 0;

        public KeywordEditListener(int keywordToEdit, View _parentView, View _defaultFocusView)
        {
            super(_parentView, _defaultFocusView);
            kwdToEdit = keywordToEdit;
        }

        @Override
        public void onClick(View v)
        {
            super.onClick(v);
            if (onEditKeywordListener != null)
            {
                onEditKeywordListener.onEditKeyword(kwdToEdit);
            }
        }
    }

    /**
     * After the default-focus step, clears its fixed slot through deleteKeyword.
     */
    private class KeywordDeleteListener extends DefaultFocusOnClickListener
    {
        private int kwdToDelete = 0;

        public KeywordDeleteListener(int keywordToDelete, View _parentView, View _defaultFocusView)
        {
            super(_parentView, _defaultFocusView);
            kwdToDelete = keywordToDelete;
        }

        @Override
        public void onClick(View v)
        {
            super.onClick(v);
            deleteKeyword(kwdToDelete);
        }
    }

    /**
     * Base click and touch handler that makes sure something inside parentView has focus; the
     * subclasses and anonymous handlers above call super.onClick first and then do their own work.
     */
    public class DefaultFocusOnClickListener implements View.OnClickListener, View.OnTouchListener
    {

        private View parentView;
        private View defaultFocusView;

        public DefaultFocusOnClickListener(View _parentView, View _defaultFocusView)
        {
            parentView = _parentView;
            defaultFocusView = _defaultFocusView;
        }

        @Override
        public void onClick(View v)
        {
            // Only when no view inside parentView has focus does defaultFocusView request it, so a
            // field the user is editing keeps its focus.
            if (parentView.findFocus() == null)
            {
                defaultFocusView.requestFocus();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (parentView.findFocus() == null)
            {
                defaultFocusView.requestFocus();
            }

            // Returning false leaves the touch unhandled, so the touched view still runs its own
            // touch handling.
            return false;
        }

    }

    @Override
    public void onCheckStateChanged(View checkableView, boolean isChecked)
    {
        // Star toggles report only while unlocked, so the setChecked calls inside resetFilters and
        // initializeFilter do not each send a snapshot.
        if (!lockFilterChange)
        {
            notifyFiltersChange();
        }
    }

    /**
     * Checks each edit of the id field and marks bad input with an error; it never sends a report
     * and never clears the error itself.
     */
    public class LsmIdTextWatcher implements TextWatcher
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String lsmIdHint = s.toString();

            if (!lsmIdHint.isEmpty())
            {
                if (!isLsmIdHintValid(lsmIdHint))
                {
                    // An empty field is skipped so that clearing the id shows no error; any
                    // nonempty text that fails isLsmIdHintValid gets the mark, four asterisks
                    // included.
                    idEditText.setError("Invalid LsmId");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int after, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

    };

}
