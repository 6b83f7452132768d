/*
 * Form view for editing a clip's LTC and user timecodes and choosing which of them is primary. The
 * constructor inflates the layout, finds the two timecode pickers and the radio group, then loads
 * the starting values through updateFromClipData, which callers can also use later to reload them.
 * The edits are read back through the getters and isValid. The primary choice is coded 0 for LTC,
 * 1 for user and 2 for none.
 */
package tv.evs.lsmTablet.clip.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.timecode.TimecodeTextPicker;
import tv.evs.multicamGateway.data.timecode.Timecode;

public class EditTcView extends FrameLayout
{
	/** Tag for log output */
	public static String TAG = "EditTcView";

	private TimecodeTextPicker ltcTimeCodeTextPicker;
	private TimecodeTextPicker userTimeCodeTextPicker;
	private RadioGroup primaryTcRadioGroup;

	public EditTcView(Context context, LayoutInflater inflater, Timecode userTc, Timecode ltcTc, int primaryTimecode)
	{
		super(context);
		inflater.inflate(R.layout.app_cliptools_edit_tc, this, true);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ltcTimeCodeTextPicker = (TimecodeTextPicker) findViewById(R.id.edit_ltc).findViewById(R.id.edit_ltc);
		userTimeCodeTextPicker = (TimecodeTextPicker) findViewById(R.id.edit_user_tc).findViewById(R.id.edit_user_tc);
		primaryTcRadioGroup = (RadioGroup) findViewById(R.id.primary_tc_radio_group);

		// Forward focus runs as a cycle: this radio button, then the LTC text, then the user TC
		// text (set in updateLtc), then the LTC radio button (set in updateUserTc).
		findViewById(R.id.primary_tc_user_radio_button).setNextFocusForwardId(ltcTimeCodeTextPicker.getTimeEditText().getId());

		// This must run after the three lookups above, because it writes into the pickers and the
		// radio group.
		updateFromClipData(userTc, ltcTc, primaryTimecode);
	}

	/**
	 * Get edited Timecode for short input of time
	 *
	 * @return the currently edited Timecode
	 */
	public Timecode getCurrentTODTimecodeShortIn()
	{
		return ltcTimeCodeTextPicker.getTimecode();
	}

	public Timecode getCurrentUsrTimecodeShortIn()
	{
		return userTimeCodeTextPicker.getTimecode();
	}

	/**
	 * Get edited primary Timecode
	 *
	 * @return 0 for LTC, 1 for user TC, 2 otherwise
	 */
	public int getPrimaryTimecode()
	{
		int radioId = primaryTcRadioGroup.getCheckedRadioButtonId();

		// This mapping is the reverse of the one in updateFromClipData. For example, an input of 5
		// clears the group, and the cleared group is read back here as 2.
		switch (radioId)
		{
			case R.id.primary_tc_ltc_radio_button:
				return 0;
			case R.id.primary_tc_user_radio_button:
				return 1;
			case -1: // undefined
			default:
				return 2;
		}
	}

	/**
	 * This delegates to updateLtc, so an external change also sets the focus link again.
	 */
	public void notifyLtcChange(Timecode value)
	{
		updateLtc(value);
	}

	public void notifyTcUsrChange(Timecode value)
	{
		updateUserTc(value);
	}

	public void updateFromClipData(Timecode userTc, Timecode ltcTc, int primaryTimecode)
	{
		updateLtc(ltcTc);
		updateUserTc(userTc);
		switch (primaryTimecode)
		{
			case 0:
				primaryTcRadioGroup.check(R.id.primary_tc_ltc_radio_button);
				break;
			case 1:
				primaryTcRadioGroup.check(R.id.primary_tc_user_radio_button);
				break;
			default:
				primaryTcRadioGroup.clearCheck();
				break;
		}

		//Assigning the first focus:
		if (primaryTimecode == 1)
		{
			userTimeCodeTextPicker.setFocusOnTc();
		}
	}

	private void updateLtc(Timecode tc)
	{
		ltcTimeCodeTextPicker.setTimecode(tc);
		// This is set again on each update, so the LTC picker always passes forward focus to the
		// user picker's text field.
		ltcTimeCodeTextPicker.setNextFocusForwardId(userTimeCodeTextPicker.getTimeEditText().getId());
	}

	private void updateUserTc(Timecode tc)
	{
		userTimeCodeTextPicker.setTimecode(tc);
		userTimeCodeTextPicker.setNextFocusForwardId(R.id.primary_tc_ltc_radio_button);
	}

	public int getLtcTimecodeEditTextId()
	{
		return ltcTimeCodeTextPicker.getTimecodeEditTextId();
	}

	public boolean isValid()
	{
		boolean result = true;

		// The && short-circuits, so the user picker is not checked once the LTC picker has failed.
		// Both must be valid for the result to be true.
		result = result && ltcTimeCodeTextPicker.isValid();
		result = result && userTimeCodeTextPicker.isValid();

		return result;
	}
}
