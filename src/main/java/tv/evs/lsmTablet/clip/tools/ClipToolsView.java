/*
 * Shows the clip metadata held in a ClipToolsDataView bean as an inflated panel: name, rating,
 * codec, keywords, timecode, color, icon, camera preference and archive state.
 * setClipToolsDataView copies the bean into the widgets. Most widget listeners then write the
 * user's edit back into that same bean and call launchUpdateNotification, which passes the bean to
 * the OnClipUpdateListener. Keyword, color and icon choices go out through their own listener
 * interfaces, and setKeyword, setColor and setIcon take results in. Many handlers use the bean
 * without a null check, so a bean must be set before the user can interact. The icon resource list
 * is static and shared by all instances.
 */
package tv.evs.lsmTablet.clip.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.ui.EvsSpinner;
import tv.evs.commons.ui.edit.AsciiUsTextFilter;
import tv.evs.commons.ui.edit.BytesLengthFilter;
import tv.evs.lsmTablet.IActivityDialogInterface;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.OnClipUpdateListener;
import tv.evs.lsmTablet.utils.SpinnerAdapter;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;

public class ClipToolsView extends LinearLayout {

	// LOG
	private final static String TAG = "ClipToolsView";
	
	
	// PUBLIC INTERFACES
    
    /**
     * This interface is a callback used whenever a modification to the 
     * <code>ClipToolsView</code> happens.
     */
    public interface ClipChangeListener {

        /**
         * This method is launched when the clip name is changed.
         * @param clipName contains the clip name.
         */
        public void onClipNameChanged(String clipName);

        /**
         * This method is launched when the rating is changed.
         * @param rating contains the rating value.
         */
        public void onRatingChanged(int rating);

        /**
         * This method is launched when the user changes the archive status of the clip.
         * @param archiveReady <code>true</code> if the clip is ready to be archived.
         */
        public void onArchiveStatusChanged(boolean archiveReady);

    }
    
    
    /** Number of created instances. */
    static int refCount = 0;

    // PRIVATE ATTRIBUTES
    
	/** Graphical components. */
	private View archivedLayout;
	/**
	 * Hidden by initializeForPendingClip, which also shows archivedLayout.
	 */
	private View metadataLayout;
    private TextView  idHeaderTextView;
    private EvsSpinner  archivedSpinner;    
    private TextView  idTextView;    
    private EditText  nameEditText;
    private EvsSpinner   camPrefSpinner;
    private EvsSpinner  tcTypeSpinner;
    private TextView  timecodeTextView;    
    /**
     * The five keyword value views are also held in keywordsTextView, so setKeyword can reach slot
     * N at index N - 1.
     */
    private TextView  keyword1TextView;  
    private TextView  keyword2TextView;  
    private TextView  keyword3TextView;  
    private TextView  keyword4TextView;  
    private TextView  keyword5TextView;
    private TextView  keyword1HeaderTextView;  
    private TextView  keyword2HeaderTextView;  
    private TextView  keyword3HeaderTextView;  
    private TextView  keyword4HeaderTextView;  
    private TextView  keyword5HeaderTextView;
    /**
     * Each keyword row layout and its header view get the normal or highlighted background
     * together. highlightKeyword swaps both.
     */
    private LinearLayout  keyword1Layout;  
    private LinearLayout  keyword2Layout;  
    private LinearLayout  keyword3Layout;  
    private LinearLayout  keyword4Layout;  
    private LinearLayout  keyword5Layout;
    /**
     * Each delete button is bound to a KeywordsDeleteListener for its slot number, 1 to 5.
     */
    private Button 	     keyword1DeleteButton;  
    private Button  	 keyword2DeleteButton;  
    private Button  	 keyword3DeleteButton;  
    private Button  	 keyword4DeleteButton;  
    private Button  	 keyword5DeleteButton;
    private TextView  ratingBarTextView;
    private RatingBar ratingBar;
    private TextView  codecTextView;
    private ImageView xdcamCodecImageView;
    private ImageView lowresCodecImageView;
    /**
     * Templates loaded once in the constructor and never attached to a view directly. Every view
     * gets its own instance through newBackground.
     */
    private Drawable  keywordBackgroundNormalDrawable;
    private Drawable  keywordBackgroundHighlightedDrawable;
    private ImageButton colorButton;
    private Button colorDeleteButton;
    private ImageButton iconButton;
    private Button iconDeleteButton;
    
    
    /** Keyword text view array for easier access. */
    private TextView[] keywordsTextView = new TextView[5];
    
    
    /** Listeners. */
    private OnClipUpdateListener onClipUpdateListener;
    /**
     * Any of these listeners may be null. Each call site checks before calling.
     */
    private OnDeleteKeywordListener onDeleteKeywordListener;
    private OnEditKeywordListener onEditKeywordListener;
    private OnColorPickerListener onColorPickerListener;
    private OnIconListener onIconListener;
	
	/** Handles the clip name EditText onAction listener event. */
	private TextView.OnEditorActionListener clipNameOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
			// A null event comes from an IME action button. For a hardware Enter key, only
			// ACTION_DOWN is handled, so one key press commits once, and ACTION_UP falls through
			// to return false.
			if ((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Set before clearFocus below, which synchronously fires
				// clipNameOnFocusChangeListener with hasFocus false. Without the lock, that
				// listener would send a second notification for the same commit.
				lockNameFocusChangeNotification = true;  
				// sets the clip name
				clipToolsDataView.setClipName(textView.getText().toString());
				
				// hide the keyboard
				Utils.hideSoftKeyboard(ClipToolsView.this); 
				
				// launch the update notification
				launchUpdateNotification();
				
				// move out of the box
				textView.clearFocus(); 
				// Focus is parked on the camera preference spinner so the edit field really loses
				// focus and the keyboard stays hidden.
				camPrefSpinner.requestFocus();
				return true;
			}
			return false;
		}
	};
	     
	/** Handles the clip name EditText focus listener event. */
	private OnFocusChangeListener clipNameOnFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			EvsLog.d(TAG, "onFocusChange " + hasFocus + " " + lockNameFocusChangeNotification);
			// On gaining focus the cursor goes to the end of the text.
			if (hasFocus) {
	  			((EditText)view).setSelection(((EditText)view).length(), ((EditText)view).length());
			}
			
			if (clipToolsDataView != null) {
				// Only an unlocked focus loss commits. The name must also differ from the bean's,
				// so moving focus through the field without editing sends nothing.
				if (!hasFocus && (!lockNameFocusChangeNotification)) 
				{
					if (!clipToolsDataView.getClipName().equals(((TextView)view).getText().toString())) {
						clipToolsDataView.setClipName(((TextView)view).getText().toString()); 
						// hide the keyboard
						Utils.hideSoftKeyboard(ClipToolsView.this); 
						// launch the update notification
						launchUpdateNotification();
					}
				}
			}
			// Always cleared here, so the lock set in onEditorAction suppresses exactly one focus
			// change.
			lockNameFocusChangeNotification = false;
		}
	};
	        
    /** Handles the camera preference spinner item selection listener event. */
    final private AdapterView.OnItemSelectedListener onCamPrefItemSelectedListener = new AdapterView.OnItemSelectedListener() {		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			EvsLog.d(TAG, "Item selected from " + getTag() + " with spinner " + parent.getTag());
			boolean prefChanged = true;
			// Row 0 is the non-updateable entry; setClipToolsDataView also selects it for bean
			// values 0 and 4. Rows 1 and 2 map to primary and secondary. Selecting row 0 or an
			// unknown row changes nothing and sends no notification.
			switch (position) {
			case 0:
				// not updateable
				prefChanged = false;
				break;
			case 1:
				clipToolsDataView.setUpdateableCamPref(ClipToolsDataView.UpdateableCamPref.CamPrefPrimary); 
				break;
			case 2:
				clipToolsDataView.setUpdateableCamPref(ClipToolsDataView.UpdateableCamPref.CamPrefSecondary); 
				break;
			default:
				prefChanged = false;
				break;
			}
			if (prefChanged) launchUpdateNotification();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
    };
    
    /** Handles the archived spinner item selection listener event. */
    final private AdapterView.OnItemSelectedListener onArchivedItemSelectedListener = new AdapterView.OnItemSelectedListener() {		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 of the archived spinner has a transparent icon and means not ready; row 1
			// shows the archive-ready icon. The bean is updated and notified first, then the clip
			// change listener is told the same boolean.
			clipToolsDataView.setReadyToStore(position != 0); 
			launchUpdateNotification();	
			
			// Update finished
			if (clipChangeListener != null) clipChangeListener.onArchiveStatusChanged(position != 0);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
    };
    
    /** Handles the rating bar rating change listener event. */
    private RatingBar.OnRatingBarChangeListener clipRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			
			//launch the clip change notification
			if (fromUser && (clipChangeListener != null)) {
				clipChangeListener.onRatingChanged((int)rating);
			}
			
			if (clipToolsDataView != null) {
				if (fromUser) {
					clipToolsDataView.setRating((int)rating);
					launchUpdateNotification();
				}
			}
		}
    };
    
    /** Handles the timecode type spinner item selection listener event. */
	private AdapterView.OnItemSelectedListener TcTypeOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 shows the time-of-day timecode in the LTC color, and any other position
			// shows the user timecode in its own color. This is the same 0/1 meaning that
			// setClipToolsDataView uses when it chooses the initial row.
			if (position == 0) {
				timecodeTextView.setText(clipToolsDataView.getCurrentTODTcShortIn().toString());
				timecodeTextView.setTextColor(getResources().getColor(R.color.evs_ltcTC));
			} else {
				timecodeTextView.setText(clipToolsDataView.getCurrentUsrTcShortIn().toString());
				timecodeTextView.setTextColor(getResources().getColor(R.color.evs_usrTC));
			}	
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

    
    /** Suppresses the next focus change notification of the clip name. */
    private boolean lockNameFocusChangeNotification = false;
    
    /** Clip name text before the last change. */
    private String oldSequence;
    
    
    /**
     * OnClipIdClickListener cycles through these in declaration order: LsmId, UmId, VarId, then
     * back to LsmId.
     */
    private enum SelectedIdType {
    	LsmId,
    	UmId,
    	VarId
    }
    
    /**
     * Not reset by setClipToolsDataView, so the id type the user picked stays in place when
     * another clip is loaded.
     */
    private SelectedIdType selectedIdType = SelectedIdType.LsmId; 
	
    /** Clip tools data view bean. */
    private ClipToolsDataView clipToolsDataView;
    
    /**
     * Changing this flag through setLatin1Enabled clears the name field.
     */
    private boolean mLatin1Enabled;
    
    /** Clip change listener. */
    private ClipChangeListener clipChangeListener;
    
    /**
     * Shared by all instances and filled once, by the first constructor that finds it null.
     * Indexed by the bean's icon value, so a valid icon is an index from 0 to size - 1.
     */
    private static ArrayList<Integer> iconsResIds;
	
    // CONSTRUCTORS
	
	/**
	 * The constructor.
	 * @param context contains the context.
	 * @param attrs contains the attributes.
	 * @param defStyle contains the style.
	 */
	public ClipToolsView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		// The tag is set before refCount is incremented, so the first instance is tagged 0, while
		// its camPrefSpinner below is tagged with the incremented value. Both tags appear in log
		// messages here.
		setTag(refCount);
		EvsLog.d(TAG, "Create ClipToolsView " + getTag());
    	// attachToRoot is true, so the layout's children are added directly into this
    	// LinearLayout.
    	LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
        li.inflate(R.layout.app_cliptools, this, true);
        
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        
        // find the elements
        archivedLayout = findViewById(R.id.cliptools_archived_layout);
        metadataLayout = findViewById(R.id.cliptools_metadata_layout);
        refCount++;
        idHeaderTextView = (TextView)findViewById(R.id.cliptools_header_id_textview);
        archivedSpinner = (EvsSpinner)findViewById(R.id.cliptools_archived_spinner);
        idTextView = (TextView)findViewById(R.id.cliptools_id_textview);
        nameEditText = (EditText)findViewById(R.id.cliptools_name_edittext);
        // Pointing a direction at the field's own id keeps D-pad focus on it for left, right and
        // up. The same pattern is used on the other controls below.
        nameEditText.setNextFocusLeftId(R.id.cliptools_name_edittext);
        nameEditText.setNextFocusRightId(R.id.cliptools_name_edittext);
        nameEditText.setNextFocusUpId(R.id.cliptools_name_edittext);
        camPrefSpinner = (EvsSpinner)findViewById(R.id.cliptools_campref_spinner);
        camPrefSpinner.setTag(refCount);
        camPrefSpinner.setNextFocusLeftId(R.id.cliptools_campref_spinner);
        camPrefSpinner.setNextFocusRightId(R.id.cliptools_campref_spinner);
        tcTypeSpinner = (EvsSpinner)findViewById(R.id.cliptools_tctype_spinner);
        tcTypeSpinner.setNextFocusLeftId(R.id.cliptools_tctype_spinner);
        tcTypeSpinner.setNextFocusRightId(R.id.cliptools_tctype_spinner);
        timecodeTextView = (TextView)findViewById(R.id.cliptools_tc_textview);
        keyword1TextView = (TextView)findViewById(R.id.cliptools_keyword1_textview);
        keyword1TextView.setNextFocusLeftId(R.id.cliptools_keyword1_textview);
        keyword1TextView.setNextFocusRightId(R.id.cliptools_keyword1_textview);
        keyword2TextView = (TextView)findViewById(R.id.cliptools_keyword2_textview);
        keyword2TextView.setNextFocusLeftId(R.id.cliptools_keyword2_textview);
        keyword2TextView.setNextFocusRightId(R.id.cliptools_keyword2_textview);
        keyword3TextView = (TextView)findViewById(R.id.cliptools_keyword3_textview);
        keyword3TextView.setNextFocusLeftId(R.id.cliptools_keyword3_textview);
        keyword3TextView.setNextFocusRightId(R.id.cliptools_keyword3_textview);
        keyword4TextView = (TextView)findViewById(R.id.cliptools_keyword4_textview);
        keyword4TextView.setNextFocusLeftId(R.id.cliptools_keyword4_textview);
        keyword4TextView.setNextFocusRightId(R.id.cliptools_keyword4_textview);
        keyword5TextView = (TextView)findViewById(R.id.cliptools_keyword5_textview);
        keyword5TextView.setNextFocusLeftId(R.id.cliptools_keyword5_textview);
        keyword5TextView.setNextFocusRightId(R.id.cliptools_keyword5_textview);
        keyword1HeaderTextView = (TextView)findViewById(R.id.cliptools_keyword1_header_textview);
        keyword2HeaderTextView = (TextView)findViewById(R.id.cliptools_keyword2_header_textview);
        keyword3HeaderTextView = (TextView)findViewById(R.id.cliptools_keyword3_header_textview);
        keyword4HeaderTextView = (TextView)findViewById(R.id.cliptools_keyword4_header_textview);
        keyword5HeaderTextView = (TextView)findViewById(R.id.cliptools_keyword5_header_textview);
        keyword1Layout = (LinearLayout)findViewById(R.id.cliptools_keyword1_layout);
        keyword2Layout = (LinearLayout)findViewById(R.id.cliptools_keyword2_layout);
        keyword3Layout = (LinearLayout)findViewById(R.id.cliptools_keyword3_layout);
        keyword4Layout = (LinearLayout)findViewById(R.id.cliptools_keyword4_layout);
        keyword5Layout = (LinearLayout)findViewById(R.id.cliptools_keyword5_layout);
        keyword1DeleteButton = (Button)findViewById(R.id.cliptools_keyword1_delete_button);
        keyword2DeleteButton = (Button)findViewById(R.id.cliptools_keyword2_delete_button);
        keyword3DeleteButton = (Button)findViewById(R.id.cliptools_keyword3_delete_button);
        keyword4DeleteButton = (Button)findViewById(R.id.cliptools_keyword4_delete_button);
        keyword5DeleteButton = (Button)findViewById(R.id.cliptools_keyword5_delete_button);
        ratingBarTextView = (TextView)findViewById(R.id.cliptools_rating_textview);
        ratingBar = (RatingBar)findViewById(R.id.cliptools_ratingbar);
        ratingBar.setNextFocusLeftId(R.id.cliptools_ratingbar);
        ratingBar.setNextFocusRightId(R.id.cliptools_ratingbar);
        ratingBar.setNextFocusDownId(R.id.cliptools_ratingbar);
        codecTextView = (TextView)findViewById(R.id.cliptools_codec_textview);
        xdcamCodecImageView = (ImageView)findViewById(R.id.cliptools_xdcam_imageview);
        lowresCodecImageView = (ImageView)findViewById(R.id.cliptools_lowres_imageview);
        
        // set listeners
        keyword1HeaderTextView.setOnClickListener(new KeywordsListAskedListener(1));
        keyword2HeaderTextView.setOnClickListener(new KeywordsListAskedListener(2));
        keyword3HeaderTextView.setOnClickListener(new KeywordsListAskedListener(3));
        keyword4HeaderTextView.setOnClickListener(new KeywordsListAskedListener(4));
        keyword5HeaderTextView.setOnClickListener(new KeywordsListAskedListener(5));
        keyword1TextView.setOnClickListener(new KeywordsListAskedListener(1));
        keyword2TextView.setOnClickListener(new KeywordsListAskedListener(2));
        keyword3TextView.setOnClickListener(new KeywordsListAskedListener(3));
        keyword4TextView.setOnClickListener(new KeywordsListAskedListener(4));
        keyword5TextView.setOnClickListener(new KeywordsListAskedListener(5));
        
        // Index is slot number minus 1, which setKeyword relies on.
        keywordsTextView[0] = keyword1TextView;
        keywordsTextView[1] = keyword2TextView;
        keywordsTextView[2] = keyword3TextView;
        keywordsTextView[3] = keyword4TextView;
        keywordsTextView[4] = keyword5TextView;
        
        keyword1DeleteButton.setOnClickListener(new KeywordsDeleteListener(1));
        keyword2DeleteButton.setOnClickListener(new KeywordsDeleteListener(2));
        keyword3DeleteButton.setOnClickListener(new KeywordsDeleteListener(3));
        keyword4DeleteButton.setOnClickListener(new KeywordsDeleteListener(4));
        keyword5DeleteButton.setOnClickListener(new KeywordsDeleteListener(5));
        
        // set the keyword panel colors
        keywordBackgroundNormalDrawable = getResources().getDrawable(R.drawable.app_keywordelement_background);
        keywordBackgroundHighlightedDrawable = getResources().getDrawable(R.drawable.app_keywordelement_background_selected);
        
        // Suggestions are turned off, so the keyboard offers no word completions for the clip
        // name.
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameEditText.setOnEditorActionListener(clipNameOnEditorActionListener);
        nameEditText.setOnFocusChangeListener(clipNameOnFocusChangeListener);
        nameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every text change, including programmatic setText in
				// setClipToolsDataView when the new clip's name differs from the shown one.
				if ((clipChangeListener != null) && (!s.toString().equals(oldSequence))) {
					clipChangeListener.onClipNameChanged(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// A null sequence is stored as an empty string, so the equals test in
				// onTextChanged never sees null.
				if (s == null) {
		        	oldSequence = "";
		        } else {
		        	oldSequence = s.toString();
		        }
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        // Selects the whole name whenever the field gains focus.
        nameEditText.setSelectAllOnFocus(true);
        
        // The header and the value both cycle the displayed id type.
        idHeaderTextView.setOnClickListener(new OnClipIdClickListener());
        idTextView.setOnClickListener(new OnClipIdClickListener());
        
        ratingBar.setOnRatingBarChangeListener(clipRatingBarChangeListener);
        
        // A tap on the rating label sets the bean's rating to 0 and sends the update. The clip
        // change listener is not called, and the bar shows its old value until the bean is applied
        // again.
        ratingBarTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clipToolsDataView != null) {
					clipToolsDataView.setRating(0);
					launchUpdateNotification();
				}
			}
		});
        
        // set the spinners adapters
        ArrayAdapter<CharSequence> camPrefAdapter = ArrayAdapter.createFromResource(
        		context, R.array.cam_prefs, android.R.layout.simple_spinner_item);
        // This adapter lasts only until the first setClipToolsDataView, which installs one that
        // hides row 0 in the dropdown.
        camPrefAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        camPrefSpinner.setAdapter(camPrefAdapter);
        
        ArrayAdapter<CharSequence> tcTypeAdapter = ArrayAdapter.createFromResource(
        		context, R.array.primary_timecode_type, android.R.layout.simple_spinner_item);
        tcTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Row order of primary_timecode_type must match the 0 = time-of-day, 1 = user convention
        // used by the timecode listener.
        tcTypeSpinner.setAdapter(tcTypeAdapter);
        

        // Color button
        colorButton = (ImageButton)findViewById(R.id.cliptools_color_button);
        colorButton.setNextFocusLeftId(R.id.cliptools_color_button);
        colorButton.setNextFocusRightId(R.id.cliptools_color_button);
        // Passes the bean's current color so the picker can start from it. This reads the bean, so
        // a bean must be set.
        colorButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (onColorPickerListener != null) onColorPickerListener.onColorAsked(clipToolsDataView.getColor());
			}
		});
        colorDeleteButton = (Button)findViewById(R.id.cliptools_color_delete_button);
        // -1 marks "no color", which setClipToolsDataView shows as an empty button. With no color
        // picker listener the tap does nothing, not even the bean change, and no update
        // notification is sent here.
        colorDeleteButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (onColorPickerListener != null) {
					clipToolsDataView.setColor(-1);
					onColorPickerListener.onColorPicked(-1);
				}
			}
		});

        // Icon button
        iconButton = (ImageButton)findViewById(R.id.cliptools_icon_button);
        iconButton.setNextFocusLeftId(R.id.cliptools_icon_button);
        iconButton.setNextFocusRightId(R.id.cliptools_icon_button);
        iconButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (onIconListener != null) onIconListener.onIconAsked(clipToolsDataView.getIcon());
			}
		});
        iconDeleteButton = (Button)findViewById(R.id.cliptools_icon_delete_button);
        // Same rule as the color delete: -1 means no icon, and nothing happens unless an icon
        // listener is set.
        iconDeleteButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (onIconListener != null) {
					clipToolsDataView.setIcon(-1);
					onIconListener.onIconPicked(-1);
				}
			}
		});
        
        // The hosting context must implement IActivityDialogInterface, or this cast throws
        // ClassCastException.
        timecodeTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((IActivityDialogInterface)getContext()).onEditTimecode();
			}
		});
        
        // Filled only once, from the custom_icons array. An entry without a resource is stored as
        // -1.
        if (iconsResIds == null) {
        	iconsResIds = new ArrayList<Integer>();
        	// initialize icons
            TypedArray array = context.getResources().obtainTypedArray(R.array.custom_icons);
            for (int i = 0; i < array.length(); ++i) {
                iconsResIds.add(array.getResourceId(i, -1));
            }
            // A TypedArray from obtainTypedArray must be recycled after use.
            array.recycle();
        }
        
        // Both labels are empty, so the archived spinner shows icons only: row 0 is transparent
        // (not ready) and row 1 is the archive-ready icon.
        String[] relsList = {
            "",
            ""
        };
        
        // Archived spinner
        int iconsResID[] = {
        		android.R.color.transparent,
        		R.drawable.app_ic_xfile_archive_ready
        };
        archivedSpinner.setAdapter(new SpinnerAdapter(context, R.layout.app_spinner_icon_item, relsList, iconsResID));
	}
	
	/**
	 * The name is cleared only when the mode actually changes, since the old text may not fit the
	 * new byte rule. The filter is replaced on every call, so it also replaces filters set by
	 * initializeForPendingClip. Clip.getNameMaxSize is passed to a byte-length filter along with
	 * the flag.
	 */
	public void setLatin1Enabled(boolean enabled){
		if(mLatin1Enabled != enabled) {
			mLatin1Enabled = enabled;
			nameEditText.setText("");
		}
	    nameEditText.setFilters(new InputFilter[] { new BytesLengthFilter(Clip.getNameMaxSize(), enabled)});
	}
	
	/**
	 * Returns the live field text, which may not yet be stored in the bean.
	 */
	public String getClipName(){
		return nameEditText.getText().toString();
	}
	
	/**
	 * The constructor.
	 * @param context contains the context.
	 * @param attrs contains the attributes.
     */
    public ClipToolsView(final Context context, final AttributeSet attrs) {
        // Chains to the three-argument constructor with defStyle 0.
        this(context, attrs, 0);
    }

    /**
     * The constructor.
     * @param context contains the context.
     */
    public ClipToolsView(final Context context) {
        // Chains with null attributes and defStyle 0.
        this(context, null, 0);
    }
    
    /**
     * Prepares the panel for a clip being created. If not configurable, the name is limited to US
     * ASCII and to Clip.getNameMaxSize characters. Focus goes to the name field shortly afterward,
     * and only the archived row is shown instead of the metadata.
     */
    public void initializeForPendingClip(boolean configurable) {
    	
    	if (!configurable) {
	      nameEditText.setFilters(new InputFilter[] { new AsciiUsTextFilter(), new InputFilter.LengthFilter(Clip.getNameMaxSize())});
	    }
        
		// A Handler made with no arguments posts to the calling thread's Looper, so this must be
		// called on a Looper thread such as the UI thread. The 50 ms delay lets the focus request
		// run after the current pass has finished.
		final Handler RECHandler = new Handler();
    	RECHandler.postDelayed(new Runnable() {
			public void run() {
				nameEditText.requestFocus();
			}
		}, 50);
    	
        metadataLayout.setVisibility(View.GONE);
        archivedLayout.setVisibility(View.VISIBLE);
        metadataLayout.setVisibility(View.GONE);
		
	}
	
    /**
     * Sets the clipToolsDataView and refreshes the displayed values.
     * @param clipToolsDataView a {@linkplain ClipToolsDataView}.
     */
    public void setClipToolsDataView(final ClipToolsDataView clipToolsDataView) throws Exception {
    	// Decides whether the timecode spinner keeps the user's choice. It is true when there was
    	// no previous bean or the UmIds differ, and false for the same UmId or a null argument.
    	// Example: refresh() passes the same bean, so isNewUMId is false. The previous bean's UmId
    	// must not be null for equals.
    	boolean isNewUMId = true;
    	if (this.clipToolsDataView !=  null) {
    		if (clipToolsDataView == null || this.clipToolsDataView.getUmId().equals(clipToolsDataView.getUmId()) ) {
    			isNewUMId = false;
    		} 
    		
    	} 
    	
    	// A null bean is stored and the block below is skipped, so the widgets keep showing the
    	// previous clip.
    	this.clipToolsDataView = clipToolsDataView;
    	       	
    	if (this.clipToolsDataView != null) {
        	
    		updateClipId();
            
    		// Main panel
            nameEditText.setText(this.clipToolsDataView.getClipName());
            // A programmatic rating arrives with fromUser false, so no listener or bean update
            // follows.
            ratingBar.setRating((float)this.clipToolsDataView.getRating());
            // XDCAM alone: the image is hidden and the text reads the XDCAM string. Otherwise the
            // image shows only with XDCAM, and the text is the intra codec name or empty. Example:
            // XDCAM plus intra shows the image and the intra name; neither shows nothing.
            if (clipToolsDataView.isXdCamCodecInUse() && !clipToolsDataView.isIntraCodecInUse()) {
            	xdcamCodecImageView.setVisibility(View.GONE);
            	codecTextView.setText(getResources().getString(R.string.codec_xdcam));
            } else {
            	xdcamCodecImageView.setVisibility(clipToolsDataView.isXdCamCodecInUse()?View.VISIBLE:View.GONE);
                codecTextView.setText(clipToolsDataView.isIntraCodecInUse()?this.clipToolsDataView.getIntraCodec():"");
            }
            
            lowresCodecImageView.setVisibility(clipToolsDataView.isLowResCodecInUse()?View.VISIBLE:View.GONE);
            
            // Keywords panel
            initializeKeywordsBackground();
            keyword1TextView.setText(clipToolsDataView.getKeyword(1));
            keyword2TextView.setText(clipToolsDataView.getKeyword(2));
            keyword3TextView.setText(clipToolsDataView.getKeyword(3));
            keyword4TextView.setText(clipToolsDataView.getKeyword(4));
            keyword5TextView.setText(clipToolsDataView.getKeyword(5));
		
    		boolean needUsrTC = false;
    		// The listener is detached while the row is set from code, then reattached after the
    		// timecode text is written.
    		tcTypeSpinner.setOnItemSelectedListener(null);
    		
    		// Same clip: keep whichever row the user has selected. New clip: row 1 only if the
    		// bean's primary timecode is 1. Example: a new clip with primary 0 shows time of day
    		// even if the user had picked user timecode before.
    		needUsrTC = (!isNewUMId && (tcTypeSpinner.getSelectedItemPosition() == 1)) || (isNewUMId && clipToolsDataView.getCurrentPrimaryTimecode() == 1);
    		
    		if (needUsrTC) {
            	if (tcTypeSpinner.getSelectedItemPosition() != 1) {
            		tcTypeSpinner.initSelection(1, false);
            	}
            	timecodeTextView.setText(this.clipToolsDataView.getCurrentUsrTcShortIn().toString());
            	timecodeTextView.setTextColor(getResources().getColor(R.color.evs_usrTC));
            } else {
            	if (tcTypeSpinner.getSelectedItemPosition() != 0) {
            		tcTypeSpinner.initSelection(0, false);
            	}
            	timecodeTextView.setText(this.clipToolsDataView.getCurrentTODTcShortIn().toString());
            	timecodeTextView.setTextColor(getResources().getColor(R.color.evs_ltcTC));
            }
    		tcTypeSpinner.setOnItemSelectedListener(TcTypeOnItemSelectedListener);
            
            // Color and Icon
            if (this.clipToolsDataView.getColor() == -2 || this.clipToolsDataView.getColor() == -1) {
                colorButton.setImageDrawable(null);
            } else {
                colorButton.setImageDrawable(new ColorDrawable(this.clipToolsDataView.getColor()));
            }
            
            // -2 and -1 mean no icon. setImageURI(null) clears the image. Other values index
            // iconsResIds.
            if (this.clipToolsDataView.getIcon() == -2 || this.clipToolsDataView.getIcon() == -1) {
                iconButton.setImageURI(null);
            } else {
            	iconButton.setImageResource(iconsResIds.get(this.clipToolsDataView.getIcon()));
            }
            
            // Footer panel
		    // initialize the spinner
            camPrefSpinner.setOnItemSelectedListener(null);
            ArrayList<String> camPrefArrayList = (new ArrayList<String>( Arrays.asList(getResources().getStringArray(R.array.cam_prefs))));
		    // The adapter is rebuilt on every call. getDropDownView collapses row 0 to a
		    // zero-height, gone view, so the non-updateable entry can show as the current value
		    // but cannot be picked from the list.
		    ArrayAdapter<String> camPrefAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, camPrefArrayList) {
		         
		          @Override
		          public View getDropDownView(int position, View convertView, ViewGroup parent)  {
		            
		            View view = null; 
		            if (position == 0) {
		            	// hide the first line of the spinner
		                TextView tv = new TextView(getContext());
		                tv.setHeight(0);
		                tv.setVisibility(View.GONE);
		                view = tv;
		                
		            } else {
		            	// convertView is passed as null so a recycled zero-height row-0 view is
		            	// never reused for a visible row.
		            	view = super.getDropDownView(position, null, parent);
		            }
		            // Turns off the vertical scroll bar on the dropdown list.
		            parent.setVerticalScrollBarEnabled(false);
		            return view;
		        }		         
		    };
		    camPrefAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    camPrefSpinner.setAdapter(camPrefAdapter);
		    
		    // Bean values 0 and 4 both show row 0; 1 and 2 show the same rows. Any other value
		    // leaves the new adapter's default selection.
		    switch (clipToolsDataView.getUpdateableCamPref()) {
		       case 0:
		    	   // Unupdateable
		    	   camPrefSpinner.initSelection(0, false);
		    	   break;
		   		case 1:
		   			camPrefSpinner.initSelection(1, false);
		   			break;
		   		case 2:
		   			camPrefSpinner.initSelection(2, false);
		   			break;
		   		case 4:
		   			// auto
		   			camPrefSpinner.initSelection(0, false);
		   			break;
		       default:
		    	   break;
		    }
		    
		    camPrefSpinner.setOnItemSelectedListener(onCamPrefItemSelectedListener);
		    
		    // initialize the spinner
		    archivedSpinner.setOnItemSelectedListener(null);
		    // Ready to store maps to row 1 (archive-ready icon), otherwise row 0.
		    int index = clipToolsDataView.isReadyToStore() ? 1 : 0;
		    archivedSpinner.initSelection(index , false);
		    archivedSpinner.setOnItemSelectedListener(onArchivedItemSelectedListener);
		    
		    
        }
    }
    
    /**
     * Reapplies the current bean. Because the UmId is unchanged, the user's timecode type is kept.
     * Any exception is logged rather than thrown. With a null bean nothing is redrawn.
     */
    public void refresh() {
    	try {
			setClipToolsDataView(clipToolsDataView);
		} catch (Exception e) {
			EvsLog.e(TAG, "", e);
		}
    }
    
    public ClipToolsDataView getClipToolsDataView() {
		return clipToolsDataView;
	}
    
    // PUBLIC METHODS
    
	/**
	 * Sets the on color picker listener.
	 * @param onColorPickerListener contains the on color picker listener.
	 */
    public void setOnColorPickerListener(final OnColorPickerListener onColorPickerListener) {
    	this.onColorPickerListener = onColorPickerListener;
    }
    
    public void setOnIconListener(final OnIconListener onIconListener) {
    	this.onIconListener = onIconListener;
    }
    
    /**
     * Sets the on keywords list asked listener.
     * @param onEditKeywordListener contains the on keywords list asked listener.
     */
    public void setOnEditKeywordListener(final OnEditKeywordListener onEditKeywordListener) {
    	this.onEditKeywordListener = onEditKeywordListener;
    }
    
    /**
     * Sets the on delete keyword listener.
     * @param onDeleteKeywordListener contains the on delete keyword listener.
     */
    public void setOnDeleteKeywordListener(final OnDeleteKeywordListener onDeleteKeywordListener) {
    	this.onDeleteKeywordListener = onDeleteKeywordListener;
    }
    
    /**
     * Sets the on clip update listener.
     * @param onClipUpdateListener contains the on clip update listener.
     */
    public void setOnClipUpdateListener(final OnClipUpdateListener onClipUpdateListener) {
    	this.onClipUpdateListener = onClipUpdateListener;
    }
    
    /**
     * Updates the clip Id.
     */
    private void updateClipId() {
    	// Header -----
        switch (selectedIdType) {
    	// The header shows which id type the value view currently holds.
    	case LsmId:
    		idHeaderTextView.setText(R.string.tools_header_lsmid);
    		break;
		case UmId:
			idHeaderTextView.setText(R.string.tools_header_umid);
			break;
		case VarId:
			idHeaderTextView.setText(R.string.tools_header_varid);
			break;
		}
    	
    	// Content -----
        if (clipToolsDataView != null) {
        	// When the bean reports multi-edit, no single id applies, so N/A is shown whatever the
        	// selected type.
        	if (clipToolsDataView.isMultiEdit()) {
        		idTextView.setText(R.string.tools_na);
        	} else {
	        	switch (selectedIdType) {
		    	case LsmId:
		    		// A local clip shows the short LSM id, any other clip the long form.
		    		if (clipToolsDataView.isLocal()) {
		    			idTextView.setText(clipToolsDataView.getShortLsmId());
		    		}
		    		else {
		    			idTextView.setText(clipToolsDataView.getLongLsmId());
		    		}
		    		break;
				case UmId:
					idTextView.setText(clipToolsDataView.getUmId());
					break;
				case VarId:
					idTextView.setText(clipToolsDataView.getVarId());
					break;
	        	}
        	}
        }
    }
    
    /**
     * Deletes the specified keyword.
     */
    private void deleteKeyword(final int number) {
    	// The keyword is cleared in the bean only for a slot within Clip.getMaxKeywords. The
    	// update is sent either way, and the text view keeps its text until the bean is applied
    	// again.
    	if (clipToolsDataView != null) {
    		if (Clip.getMaxKeywords() >= number) {
    			clipToolsDataView.setKeyword(number, "");
    		}
    		launchUpdateNotification();
    	}
    }
    
    /**
     * Sets the specified keyword.
     * @param number contains the number.
     * @param keyword contains the keyword text.
     */
    public void setKeyword(final int number, final String keyword) {
    	// Stores and shows the keyword, then highlights the next slot: number 2 highlights 3.
    	// Number 5 leaves the highlight unchanged. No update is sent here; setKeywords sends one
    	// after the whole batch. number must be at least 1 because of the number - 1 index.
    	if (clipToolsDataView != null) {
    		if (Clip.getMaxKeywords() >= number) {
    			clipToolsDataView.setKeyword(number, keyword);
    			keywordsTextView[number - 1].setText(keyword);
    		}
    		if (number < 5) {
    			highlightKeyword(number + 1);
    		}
    	}
    }
    
    /**
     * Sets the color.
     * @param color the color.
     */
    public void setColor(final int color) {
    	// Updates the bean and notifies. The color button image is refreshed only when the bean is
    	// applied again.
    	if (clipToolsDataView != null) {
    		clipToolsDataView.setColor(color);
    		launchUpdateNotification();
    	}
    }
    
    /**
     * Sets the icon.
     * @param iconId the icon id.
     */
    public void setIcon(final int iconId) {
    	// Same as setColor: bean first, then notification. The icon button redraws on the next
    	// setClipToolsDataView.
    	if (clipToolsDataView != null) {
    		clipToolsDataView.setIcon(iconId);
    		launchUpdateNotification();
    	}
    }
    
    /**
     * Initializes keyword background.
     */
    private void initializeKeywordsBackground() {
    	// Each of the ten views gets its own copy of the drawable.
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
    }
    
    /**
     * Highlights the specified keyword.
     * @param number contains the keyword.
     */
    public void highlightKeyword(final int number) {
    	// Resets all ten backgrounds first, so at most one slot is highlighted. A number outside 1
    	// to 5 leaves every slot normal.
    	initializeKeywordsBackground();
    	switch (number) {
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
		}
    }
    
    private Drawable newBackground(Drawable template) {
    	// newDrawable builds a fresh instance that shares only the constant state. Without a
    	// ConstantState the template itself is returned and shared.
    	Drawable.ConstantState state = template.getConstantState();
    	return state != null ? state.newDrawable(getResources()) : template;
    }
    
    /**
     * Launches the update notification.
     */
    private void launchUpdateNotification() {
		// The current field text is copied into the bean before every update, so any edit, such as
		// a rating change, also commits a name typed but not confirmed. With no listener the
		// bean's name is not touched.
		if (onClipUpdateListener != null) {
			clipToolsDataView.setClipName(nameEditText.getText().toString());
			onClipUpdateListener.onClipUpdateAsked(clipToolsDataView);
		}
	}
	
    /**
     * Sets the clip change listener.
     * @param clipChangeListener
     */
	public void setClipChangeListener(ClipChangeListener clipChangeListener) {
		// Receives name, rating and archive events in addition to the full-bean updates.
		this.clipChangeListener = clipChangeListener;
	}
	
	/**
	 * Sets whether the keyword panel is visible or not.
	 */
	public void setKeywordsPanelVisible(final boolean visible) {
		// Shows or hides the keywords_pannel view as a whole.
		if (visible) {
			findViewById(R.id.keywords_pannel).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.keywords_pannel).setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Visible or gone, with no space kept, for all five delete buttons at once.
	 */
	public void setDeleteKeywordsControlsVisible(final boolean visible) {
		
		keyword1DeleteButton.setVisibility(visible?View.VISIBLE:View.GONE);
		keyword2DeleteButton.setVisibility(visible?View.VISIBLE:View.GONE);
		keyword3DeleteButton.setVisibility(visible?View.VISIBLE:View.GONE);
		keyword4DeleteButton.setVisibility(visible?View.VISIBLE:View.GONE);
		keyword5DeleteButton.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	
	/**
	 * Each entry goes through setKeyword, so the slot after the last entry ends up highlighted.
	 * One update is sent afterward, even for an empty list. The list must not be null.
	 */
	public void setKeywords(final ArrayList<Keyword> keywords) {
		for (Keyword keyword : keywords) {
			setKeyword(keyword.getNumber(), keyword.getKeyword());
		}	
		launchUpdateNotification();
	}
	
	// PRIVATE CLASSES
    
	/**
	 * This class handles clicks on the clipId header textView and the clipID value textView,
	 * cycling through the displayed id types.
	 */
	private class OnClipIdClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Advances to the next type in the fixed cycle and redraws the header and the value.
			switch (selectedIdType) {
	    	case LsmId:
	    		selectedIdType = SelectedIdType.UmId;
	    		break;
			case UmId:
				selectedIdType = SelectedIdType.VarId;
				break;
			case VarId:
				selectedIdType = SelectedIdType.LsmId;
				break;
			}
			updateClipId();
		}
	}
	
	/**
	 * This class handles clicks on the keywords list (onScreen only).
	 */
	private class KeywordsListAskedListener implements View.OnClickListener {
		
		// PRIVATE MEMBERS 
		
		private int number = 0;
		
		// PUBLIC METHOD
		
		 /**
	     * The constructor.
	     * @param number the keyword number.
	     */
		public KeywordsListAskedListener(final int number) {
			// Slot number from 1 to 5, passed to onEditKeyword unchanged.
			this.number = number;
		}
		
		// OVERRIDES
		
		@Override
		public void onClick(View v) {
			// The keyword editor opens only through the listener; with none set, the tap is
			// ignored.
			if (onEditKeywordListener != null) {
				onEditKeywordListener.onEditKeyword(number);
			}
		}
	}
	
	/**
	 * This class handles clicks on the delete keyword button (onScreen only).
	 */
	private class KeywordsDeleteListener implements View.OnClickListener {
		
		// PRIVATE MEMBERS 
		
		private int number = 0;
		
		// PUBLIC METHOD
		
		 /**
	     * The constructor.
	     * @param number the keyword number.
	     */
		public KeywordsDeleteListener(final int number) {
			// Slot number from 1 to 5, used for both the listener and deleteKeyword.
			this.number = number;
		}
		
		// OVERRIDES
		
		@Override
		public void onClick(View v) {
			// The listener is told first, then the bean slot is cleared and the update sent.
			// Without a listener the tap changes nothing.
			if (onDeleteKeywordListener != null) {
				onDeleteKeywordListener.onDeleteKeyword(number);
				deleteKeyword(number);
			}
		}
		
	}


	/**
	 * super is not called, so neither this view nor its children get saved state back. What is
	 * shown comes only from setClipToolsDataView.
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Child views do not restore their saved state
	}

	
}
