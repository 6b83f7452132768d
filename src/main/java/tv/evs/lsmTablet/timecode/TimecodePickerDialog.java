package tv.evs.lsmTablet.timecode;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.timecode.Timecode;

/**
 * Dialog to edit timecode.
 * 
 */
public class TimecodePickerDialog extends EvsDialogFragment implements EvsDialog.OnClickListener {

	/** View used to edit timecode. */
	private TimecodeTextPicker picker;

	/** Original timecode. */
	private Timecode timecode;

	/**
	 * Builds a new instance of {@code TimecodePickerDialog}.
	 * 
	 * @param timecode
	 *            Initial timecode.
	 * @param showDate
	 *            True to show the date inputs, false to hide it.
	 * @param showDropMode
	 *            True to show the drop/no-drop radio group if needed.
	 * @param roundUpDropMode
	 *            True to enable timecode auto-rounding from no-drop to next drop frame for drop mode timecodes.
	 * @return A new instance of {@code TimecodePickerDialog}.
	 */
	public static TimecodePickerDialog newInstance(Timecode timecode, boolean showDate, boolean showDropMode, boolean roundUpDropMode) {
		// The timecode travels as standard, type and total fields so the dialog can rebuild it if
		// the fragment is recreated. The timecode must not be null.
		TimecodePickerDialog dialog = new TimecodePickerDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("standard", timecode.getVideoStandard());
		bundle.putInt("type", timecode.getTimecodeType());
		bundle.putLong("totalFields", timecode.getTotalFields());
		bundle.putBoolean("showDate", showDate);
		bundle.putBoolean("showDropMode", showDropMode);
		bundle.putBoolean("roundUpDropMode", roundUpDropMode);
		dialog.setArguments(bundle);
		return dialog;
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		Bundle args = getArguments();

		int standard = args.getInt("standard");
		int type = args.getInt("type");
		// Rebuilt from the arguments, this value is reported as oldValue when OK is pressed.
		this.timecode = new Timecode(type, standard, args.getLong("totalFields"));

		boolean showDate = args.getBoolean("showDate");
		boolean showDropMode = args.getBoolean("showDropMode");
		boolean roundUpDropMode = args.getBoolean("roundUpDropMode");
		this.picker = new TimecodeTextPicker(activity, timecode, showDate, showDropMode, roundUpDropMode);

		return this.picker;
	}

	/** {@inheritDoc} */
	@Override
	public EvsDialog onCreateDialog(Bundle savedInstanceState) {
		EvsDialog dialog = super.onCreateDialog(savedInstanceState);
		// The title follows showDate, the same flag that decides whether the picker shows the date
		// field.
		dialog.setTitle(getArguments().getBoolean("showDate")
				? R.string.edit_tc_Set_timecode_and_date
						: R.string.edit_tc_Set_timecode);
		dialog.setPositiveButton(R.string.ok, this);
		// With no listener on Cancel, nothing is reported to the target fragment.
		dialog.setNegativeButton(R.string.cancel, null);
		return dialog;
	}


	/** {@inheritDoc} */
	@Override
	public boolean onClick(EvsDialog dialog, int which) {
		Fragment caller = getTargetFragment();
		// The target comes from setTargetFragment and is notified only if it implements
		// OnValueChangeListener. The target request code is passed as the tag.
		if ((caller != null) && (caller instanceof OnValueChangeListener)) {
			((OnValueChangeListener) caller).onValueChange(this.timecode, this.picker.getTimecode(), getTargetRequestCode());
		}
		return true;
	}
}
