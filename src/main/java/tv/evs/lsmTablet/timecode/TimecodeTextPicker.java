package tv.evs.lsmTablet.timecode;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.evs.commons.ui.ViewId;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.utils.MaskedInputTextWatcher;
import tv.evs.multicamGateway.data.timecode.Timecode;

/**
 * Compound view built from app_timecode_edit_kb. Layout order is relied on: child 0 holds the time
 * label and field, child 1 the date label and field, child 2 the drop/no-drop radio group.
 */
public class TimecodeTextPicker extends LinearLayout {
	
	/**
	 * Only standards 1 and 2 are toggled. Standard 2 uses ';' at index 8 (tcDropSeparators), the
	 * others use ':'.
	 */
	private int videoStandard = 0;

	/**
	 * Set while setTimecode checks radio buttons itself, so those changes do not flip
	 * videoStandard.
	 */
	private boolean skipEventChecked = false;

	protected SimpleDateFormat dateFormater = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

	protected GregorianCalendar calendar = new GregorianCalendar(Locale.getDefault());

	private RadioGroup ntscRadioGroup;

	private EditText timeEditText;

	private EditText dateEditText;

	/**
	 * Only the date validator updates this flag, so a bad time never makes it false.
	 */
	private boolean valid = true;

	private boolean showDate;

	private TextView timeTextView;

	private TextView dateTextView;

	private int nextFocusForwardId = -1;

	private MaskedInputTextWatcher dateTextWatcher;

	private boolean showDropMode;
	private boolean roundUpDropMode;

	private SparseArray<String> tcSeparators;

	private SparseArray<String> tcDropSeparators;

	private MaskedInputTextWatcher tcTextWatcher;

	public TimecodeTextPicker(Context context, Timecode timecode,
			boolean showDate, boolean showDropMode, boolean roundUpDropMode) {
		super(context);
		if (!isInEditMode()) {
			init(context, showDate, showDropMode, roundUpDropMode);
			setTimecode(timecode);
		}
	}

	public TimecodeTextPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			init(context, true, true, true);
		}
	}

	/**
	 * Called by the dedicated radio button to toggle the video standard between DROP and NO-DROP.
	 */
	private void toggleDropNoDropRoundUp() {
		// This flips the standard on every user change rather than reading which button is
		// checked. It relies on the radio state matching videoStandard.
		if (videoStandard == 1) {
			videoStandard = 2;

			tcTextWatcher.setSepartorsArray(tcDropSeparators);
			Editable text = timeEditText.getText();
			// Index 8 is the separator before the frames in the 11-character "HH:MM:SS:FF" mask.
			text.replace(8, 9, ";");
			
			// No-drop to drop in text mode doesn't change the TC text:
			// if the entered TC is a dropped one, move it to the next drop frame
			Timecode modifyTC = Timecode.Parse(videoStandard, text.toString());
			// If the parsed drop timecode does not print back as the typed text, the typed frame
			// is one drop numbering skips. It is moved 4 fields forward, the same step getTimecode
			// uses.
			if(null != modifyTC && !modifyTC.toString().equals(text.toString())){
				modifyTC.setTotalFields(modifyTC.getTotalFields() + 4);
				timeEditText.setText(modifyTC.toString());
			}
		} else if (videoStandard == 2) {
			videoStandard = 1;

			Editable text = timeEditText.getText();

			tcTextWatcher.setSepartorsArray(tcSeparators);
			text.replace(8, 9, ":");
		}
	}

	private void init(Context context, boolean showDate, boolean showDropMode, boolean roundUpDropMode) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_timecode_edit_kb, this, true);
        
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(12, 12, 12, 12);
        
		// Strict parsing throws on dates like 31/02/2020 instead of rolling them into March. UTC
		// keeps parsed dates and the calendar bounds in one zone.
		dateFormater.setLenient(false);
		dateFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

		this.showDate = showDate;
		timeTextView = (TextView) ((LinearLayout) getChildAt(0)).getChildAt(0);
		dateTextView = (TextView) ((LinearLayout) getChildAt(1)).getChildAt(0);

		this.roundUpDropMode = roundUpDropMode;

		// Get the DF-NDF radio group then fix up its state according to viewing mode
        this.showDropMode = showDropMode;
		ntscRadioGroup = (RadioGroup) getChildAt(2);
		if (showDropMode) {
			ntscRadioGroup.setVisibility(View.VISIBLE);
		} else {
			ntscRadioGroup.setVisibility(View.GONE);
		}

		// Give the radio buttons unique IDs to be able to use next focus forward
		ntscRadioGroup.getChildAt(0).setId(ViewId.generateViewId());
		ntscRadioGroup.getChildAt(1).setId(ViewId.generateViewId());
		
		ntscRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (skipEventChecked) return;
				toggleDropNoDropRoundUp();
			}
		});

		// TC EditText
		timeEditText = (EditText) ((LinearLayout) getChildAt(0)).getChildAt(1);
		timeEditText.setId(ViewId.generateViewId());
		// Starting from a full 11-character mask means index 8 exists when the separator is
		// replaced.
		timeEditText.setText("00:00:00:00");
		tcTextWatcher = new MaskedInputTextWatcher(timeEditText);

		tcSeparators = new SparseArray<String>();
		tcSeparators.put(2, ":");
		tcSeparators.put(5, ":");
		tcSeparators.put(8, ":");
		tcDropSeparators = new SparseArray<String>();
		tcDropSeparators.put(2, ":");
		tcDropSeparators.put(5, ":");
		tcDropSeparators.put(8, ";");

		tcTextWatcher.setSepartorsArray(tcSeparators);
		tcTextWatcher.setFiller("0");
		tcTextWatcher.setMaxLength(11);
		tcTextWatcher.setMaskedInputTextValidator(
				new MaskedInputTextWatcher.MaskedInputTextValidator() {

					public boolean validate(CharSequence s) {
						// Text is rejected when Parse cannot read it under the current standard.
						return Timecode.Parse(videoStandard, s.toString()) != null;
					}
				});

		// Date EditText
		dateEditText = (EditText) ((LinearLayout) getChildAt(1)).getChildAt(1);
		dateEditText.setId(ViewId.generateViewId());
		SparseArray<String> separators = new SparseArray<String>();
		separators.put(2, "/");
		separators.put(5, "/");
		dateTextWatcher = new MaskedInputTextWatcher(dateEditText);
		dateTextWatcher.setSepartorsArray(separators);
		dateTextWatcher.setFiller("0");
		dateTextWatcher.setMaxLength(10);
		dateTextWatcher.setMaskedInputTextValidator(
				new MaskedInputTextWatcher.MaskedInputTextValidator() {
					// The pattern only checks shape. For example, 39/19/2999 passes here and is
					// then rejected by the strict parse.
					private Pattern validatePattern = Pattern.compile("[0-3][0-9]/[0-1][0-9]/[0-2][0-9][0-9][0-9]");

					private String error = null;

					public boolean validate(CharSequence s) {
						// Try to valid using the pattern first.
						Matcher validateMatcher = validatePattern.matcher(s);
						if (validateMatcher.matches()) {
							try {
								Date date = dateFormater.parse(s.toString());

								// Months are 0-based, so 11 is December. Parsed dates fall at
								// midnight, so 01/01/2010 through 31/12/2037 are accepted.
								calendar.set(2009, 11, 31, 23, 59, 59);
								Date betweenDate = calendar.getTime();
								calendar.set(2037, 11, 31, 23, 59, 59);
								Date afterDate = calendar.getTime();
								if (date.before(betweenDate)) {
									error = getResources().getString(R.string.edit_tc_invalid_lower_date);
								} else if (date.after(afterDate)) {
									error = getResources().getString(R.string.edit_tc_invalid_upper_date);
								} else {
									error = null;
								}
							} catch (ParseException e) {
								error = getResources().getString(R.string.edit_tc_invalid_date);
							}
							valid = (error == null);
							dateEditText.setError(error);
							// Input that is well formed but out of range or unparsable is kept. It
							// shows an error and sets valid to false. Only a shape mismatch
							// returns false.
							return true;
						} else {
							return false;
						}
					}
				});

		if (!showDate) {
			dateTextView.setVisibility(View.GONE);
			dateEditText.setVisibility(View.GONE);
			// Without the date field, the time field is the last input, so the keyboard offers
			// Done.
			timeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	@Override
	public void setNextFocusForwardId(int nextFocusForwardId) {
		// The value is stored even when it is -1 (no target) so setTimecode can reapply it. The
		// chain is last field → drop button → no-drop button → target, or last field → target when
		// the group is not visible.
		this.nextFocusForwardId = nextFocusForwardId;
		if (nextFocusForwardId == -1)
			return;

		if (ntscRadioGroup.getVisibility() != View.VISIBLE) {
			if (showDate) {
				dateEditText.setNextFocusForwardId(nextFocusForwardId);
			} else {
				timeEditText.setNextFocusForwardId(nextFocusForwardId);
			}
		} else {
			if (showDate) {
				dateEditText.setNextFocusForwardId(ntscRadioGroup.getChildAt(0).getId());
			} else {
				timeEditText.setNextFocusForwardId(ntscRadioGroup.getChildAt(0).getId());
			}
			ntscRadioGroup.getChildAt(1).setNextFocusForwardId(nextFocusForwardId);
		}
	}

	public boolean isValid() {
		return valid;
	}

	public int getTimecodeEditTextId() {
		return timeEditText.getId();
	}

	public EditText getTimeEditText() {
		return timeEditText;
	}

	public EditText getDateEditText() {
		return dateEditText;
	}

	public Timecode getTimecode() {
		StringBuilder tc = new StringBuilder();
		// Parse receives "date time" when the date is shown, otherwise the time alone.
		if (showDate) {
			tc.append(dateEditText.getText().toString()).append(" ");
		}
		tc.append(timeEditText.getText().toString());

		Timecode timecode = Timecode.Parse(videoStandard, tc.toString());

		// Exception for drop frame timecodes
		// Due to complex NTSC timecode drop frame / no drop frame rules, the timecode that we get from the parse
		// function may not correspond to the timecode string contained inside the text edit.
		// In that case, we add 4 fields assuming the user wants the "exact" timecode entered in the text edit instead of one
		// a few frames later.
		if(roundUpDropMode && timecode.isDrop()){
			// Use the toFullString method instead of the regular toString to avoid any error related to the use of the trailing dot in subtitle TCs.
			if(!timecode.toFullString().equals(tc.toString())){
				timecode.setTotalFields(timecode.getTotalFields() + 4);
			}
		}
		return timecode;
	}

	public void setTimecode(Timecode timecode) {
		if (timecode == null)
			return;

		videoStandard = timecode.getVideoStandard();
		if (videoStandard == 2) {
			tcTextWatcher.setSepartorsArray(tcDropSeparators);
		} else {
			tcTextWatcher.setSepartorsArray(tcSeparators);
		}

		String dateString = dateFormater.format(timecode.getDateTime());
		String timeString = timecode.toString();
		
		// If the time string is a subtitle type time string we must remove the trailing dot in order to be able to use it in the text edit
		// without corrupting its content.
		if(timeString.charAt(timeString.length()-1) == '.'){
			timeEditText.setText(timecode.toString().substring(0, timeString.length()-1));
		}else{
			timeEditText.setText(timecode.toString());
		}
		dateEditText.setText(dateString);
		timeTextView.setText(timecode.toString());
		dateTextView.setText(dateString);

		setNextFocusForwardId(nextFocusForwardId);
		
		if (timecode.isPal()) {
			ntscRadioGroup.setVisibility(View.GONE);
		} else {
			if (showDropMode) {
				ntscRadioGroup.setVisibility(View.VISIBLE);
				// clearCheck and check both fire the listener. The flag keeps them from toggling
				// videoStandard.
				skipEventChecked = true;
				ntscRadioGroup.clearCheck();
				if (timecode.isDrop()) {
					// Child 0 is the drop button and child 1 is no-drop, matching the IDs used for
					// the focus chain.
					ntscRadioGroup.check(ntscRadioGroup.getChildAt(0).getId());
				} else {
					ntscRadioGroup.check(ntscRadioGroup.getChildAt(1).getId());
				}
				skipEventChecked = false;
			}
		}

	}
	
	public void setFocusOnTc(){
		// 1. Request focus for the editText
		timeEditText.requestFocus();			
		// 2. Activate the cursor
		timeEditText.setSelection(0);		
	}
}
