package tv.evs.lsmTablet.timecode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.GregorianCalendar;

import tv.evs.clientMulticam.data.timecode.Timecode;
import tv.evs.lsmTablet.R;

/** UI Picker for Timecodes. */
public class TimecodePicker extends FrameLayout {
  
  /** NumberPicker (opened as a wheel) for the hours. */
  private NumberPicker hourNbPicker;
  /** NumberPicker (opened as a wheel) for the minutes. */
  private NumberPicker minuteNbPicker;
  /** NumberPicker (opened as a wheel) for the seconds. */
  private NumberPicker secondNbPicker;
  /** NumberPicker (opened as a wheel) for the frames. */
  private NumberPicker frameNbPicker;
  /** DatePicker for the date. */
  private DatePicker datePicker;
  
  /** Timecode originally displayed. */
  private Timecode timecode;
  
  /**
   * Constructor.
   * @param context Context.
   * @param layoutInflater Layout inflater to inflate the picker.
   * @param timecode Initial timecode to display in the picker.
   * @param showDate <code>true</code> if the date must be displayed as well.
   */
  public TimecodePicker(Context context, LayoutInflater layoutInflater, Timecode timecode, boolean showDate) {
    super(context);
    
    // Inflates into this view, so the pickers below are children of this one.
    layoutInflater.inflate(R.layout.app_timecode_edit, this, true);
    
    this.timecode = timecode;
    
    // Hour number picker
    this.hourNbPicker = (NumberPicker) this.findViewById(R.id.hour_number_picker);
    this.hourNbPicker.setMinValue(0);
    this.hourNbPicker.setMaxValue(23);
    this.hourNbPicker.setValue(timecode.getHour());
    // DecimalFormat("00") pads to two digits, e.g. 5 becomes "05".
    String[] hours = new String[24];
    for (int i = 0; i < hours.length; i++) {
      hours[i] = new DecimalFormat("00").format(i);
    }
    this.hourNbPicker.setDisplayedValues(hours);

    // Minute number picker
    this.minuteNbPicker = (NumberPicker) this.findViewById(R.id.minute_number_picker);
    this.minuteNbPicker.setMinValue(0);
    this.minuteNbPicker.setMaxValue(59);
    this.minuteNbPicker.setValue(timecode.getMinute());
    String[] minutes = new String[60];
    for (int i = 0; i < minutes.length; i++) {
      minutes[i] = new DecimalFormat("00").format(i);
    }
    this.minuteNbPicker.setDisplayedValues(minutes);

    // Second number picker
    this.secondNbPicker = (NumberPicker) this.findViewById(R.id.second_number_picker);
    this.secondNbPicker.setMinValue(0);
    this.secondNbPicker.setMaxValue(59);
    this.secondNbPicker.setValue(timecode.getSecond());
    // Reuses the minute labels, which cover exactly 0 to 59.
    this.secondNbPicker.setDisplayedValues(minutes);
    
    TextView secondFrameSeparator = (TextView) this.findViewById(R.id.edit_tc_second_frame_textview);
    
    // Drop-frame timecodes use a semicolon before the frames, by the usual timecode convention.
    secondFrameSeparator.setText(timecode.isDrop() ? ";" : ":");

    
    // Frame number picker: 25 frames for standard 0, 30 otherwise
    this.frameNbPicker = (NumberPicker) this.findViewById(R.id.frame_number_picker);
    this.frameNbPicker.setMinValue(0);
    int maxframe;
    if (timecode.getTimecodeStandard() == 0) {
      maxframe = 25;
    } else {
      maxframe = 30;
    }
    // Values run from 0 to maxframe - 1, e.g. 0 to 24 for 25 frames.
    this.frameNbPicker.setMaxValue(maxframe - 1);
    // NumberPicker requires at least as many labels as selectable values, so the array has exactly
    // maxframe entries.
    String[] frames = new String[maxframe];
    for (int i = 0; i < frames.length; i++) {
      frames[i] = new DecimalFormat("00").format(i);
    }
    // The labels are set before the value here, unlike the other pickers.
    this.frameNbPicker.setDisplayedValues(frames);
    this.frameNbPicker.setValue(timecode.getFrame());
    
    // Date picker
    this.datePicker = (DatePicker) this.findViewById(R.id.edit_tc_date_picker);
    // Calendar months are zero-based: (2010, 0, 1) is 1 January 2010 and (2037, 11, 31) is 31
    // December 2037.
    this.datePicker.setMinDate(new GregorianCalendar(2010, 0, 1).getTimeInMillis());
    this.datePicker.setMaxDate(new GregorianCalendar(2037, 11, 31).getTimeInMillis());
    // Passes the timecode's month straight to DatePicker, whose month is zero-based; getNewValue
    // reads the same field back.
    this.datePicker.init(timecode.getYear(), timecode.getMonth(), timecode.getDay(), null);
    // When hidden, the date still comes from the original timecode through the picker.
    if (showDate == false) {
      this.datePicker.setVisibility(View.GONE);
    }

    // Disable the focus
    hourNbPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    // Stops the pickers' text fields from taking focus, so values change by scrolling and no soft
    // keyboard opens.
    minuteNbPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    secondNbPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    frameNbPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    // The NumberPicker constant is the inherited ViewGroup one, so it also works on the
    // DatePicker.
    datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
  }
  
  /**
   * Timecode that was originally displayed.
   * @return Original timecode.
   */
  public Timecode getOldValue() {
    // Returns the same instance passed to the constructor.
    return this.timecode;
  }
  
  /**
   * Timecode that the user entered.
   * @return Timecode that the user entered.
   */
  public Timecode getNewValue() {
    int year = this.datePicker.getYear();
    int month = this.datePicker.getMonth();
    int day = this.datePicker.getDayOfMonth();
    
    int hour = this.hourNbPicker.getValue();
    int minute = this.minuteNbPicker.getValue();
    int second = this.secondNbPicker.getValue();
    int frame = this.frameNbPicker.getValue();
    
    // Keeps the standard and type of the original timecode; only date and time come from the
    // pickers.
    Timecode value = new Timecode(timecode.getTimecodeStandard(), timecode.getTimecodeType(), year, month, day, hour, minute, second, frame * 2);
    
    return value;
  }
}
