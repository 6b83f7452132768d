/*
 * Holds a timecode as a count of video fields, which is two per frame, together with a type and a
 * standard, and converts it to dates, clock parts and text. Native functions loaded in the static
 * block map between field counts and whole seconds. A shared GMT calendar, guarded by
 * synchronizing on it, splits those seconds into date and time parts. The setters and inc/dec mark
 * three cached strings as stale, and the toString variants rebuild them on their next call. The
 * span can also be parsed from text, added, subtracted, compared and sent through a Parcel.
 */
package tv.evs.clientMulticam.data.timecode;

import android.os.Parcel;
import android.os.Parcelable;

import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import tv.evs.android.util.EvsLog;

public class TimecodeSpan implements Comparable<TimecodeSpan>, Cloneable, Parcelable {
    private final static String TAG="TimecodeSpan";

    protected int timecodeType       = TimecodeType.TimecodeTypeHancVitc;
    protected int timecodeStandard   = TimecodeStandard.TimecodeStandardPal;

    private Date tcdate = new Date();

    protected long totalFields = 0;

    /**
     * Shared by every instance and set to GMT, so each calendar use is wrapped in synchronized
     * (cal) to keep one thread's set/get pair from mixing with another's.
     */
    private static Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    private static SimpleDateFormat sdfFull = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat sdfHms  = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat sdfShort  = new SimpleDateFormat("ss", Locale.getDefault());

    private boolean updateShortFormatString = true;
    private boolean updateHmsFormatString = true;
    private boolean updateFullFormatString = true;

    private String shortFormat;
    private String hmsFormat;
    private String fullFormat;

    /**
     * The "00" pattern pads the frame number to two digits; frame 5 prints as "05".
     */
    private static DecimalFormat decmalFormat = null;

    static {
        // The native methods below cannot run until this library is loaded, so loading it in the
        // static initializer makes it ready before any instance or static call.
        System.loadLibrary("ClientMulticam");
        
        // All three formatters use GMT, like the calendar, so the seconds from the native code
        // print without a local time zone offset.
        sdfFull.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdfHms.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdfShort.setTimeZone(TimeZone.getTimeZone("GMT"));
        decmalFormat = new DecimalFormat("00");

        // CREATOR is declared final at the end of the class, so it is assigned here in the static
        // initializer.
        CREATOR = new Parcelable.Creator<TimecodeSpan>() {
            @Override
            public TimecodeSpan createFromParcel(Parcel in) {
                return new TimecodeSpan(in);
            }

            @Override
            public TimecodeSpan[] newArray(int size) {
                return new TimecodeSpan[size];
            }
        };
    }

    public TimecodeSpan() {
        totalFields = 0;
        timecodeType = TimecodeType.TimecodeTypeHancVitc;
        timecodeStandard = TimecodeStandard.TimecodeStandardPal;
    }

    /**
     * The month goes to Calendar.set, so it is zero-based (January is 0). Note the argument order
     * here is standard then type, unlike the (type, standard, fields) constructor.
     */
    public TimecodeSpan(int timecodeStandard, int timecodeType, int year, int month, int day, int hour, int minute, int second, int fields) {
        this.timecodeType = timecodeType;
        setTimecodeStandard(timecodeStandard);
        synchronized (cal) {
            cal.set(year, month, day, hour, minute, second);
            this.totalFields = getFieldsFromHmsf(timecodeStandard, year, month, day, hour, minute, second, fields);
        }
    }


    public TimecodeSpan(int timecodeType, int timecodeStandard, long fields) {
        this.totalFields = fields;
        this.timecodeType = timecodeType;
        setTimecodeStandard(timecodeStandard);
    }

    /**
     * The date's milliseconds are dropped by the division by 1000, and the given fields are then
     * added as an offset on top of that second.
     */
    public TimecodeSpan(int timecodeStandard, int timecodeType, Date date, long fields) {
        this.timecodeType = timecodeType;
        setTimecodeStandard(timecodeStandard);
        this.totalFields = getFieldsFromDate(timecodeStandard, date.getTime()/1000) + fields;
    }

    public TimecodeSpan(int timecodeStandard, long fields) {
        this.totalFields = fields;
        this.timecodeType = TimecodeType.TimecodeTypeHancVitc;
        setTimecodeStandard(timecodeStandard);
    }
    
    /**
     * Reads type, standard and fields in the same order writeToParcel writes them; the two must
     * change together.
     */
    protected TimecodeSpan(Parcel in) {
        this.timecodeType = in.readInt();
        this.timecodeStandard = in.readInt();
        this.totalFields = in.readLong();

    }

    /**
     * Any change to the fields, type or standard must call this, or toString and its variants keep
     * returning the old text.
     */
    protected void setUpdateFormatString(){
       updateShortFormatString = true;
       updateHmsFormatString = true;
       updateFullFormatString = true;
    }

    /**
     * Sets the calendar in GMT and then converts its time to whole seconds for the native
     * conversion. The division by 1000 also drops any milliseconds left in the shared calendar by
     * an earlier call.
     */
    private static long getFieldsFromHmsf(int timecodeStandard, int year, int month, int day, int hour, int minute, int second, int fields) {
        synchronized (cal) {
            cal.set(year, month, day, hour, minute, second);
            long timecodeDate = cal.getTime().getTime()/1000;
            
            return getFieldsFromDate(timecodeStandard, timecodeDate) + fields;
        }
    }

    public void setTimecodeType(int timecodeType) {
        this.timecodeType = timecodeType;
        setUpdateFormatString();
    }

    /**
     * NTSC drop is rejected with an InvalidParameterException before anything is stored, so a
     * failed call leaves the old standard in place.
     */
    public void setTimecodeStandard(int timecodeStandard) {
        if (timecodeStandard == TimecodeStandard.TimecodeStandardNtscDrop){
            throw new InvalidParameterException("Invalid standard for timecode span");
        }
        this.timecodeStandard = timecodeStandard;
        setUpdateFormatString();
    }

    public void setFields(long fields){
        this.totalFields = fields;
        setUpdateFormatString();
    }

    private native static long getFieldsFromDate(int timecodeStandard, long seconds);
    private native static long getDateFromFields(int timecodeStandard, long fields);
    private native static long getHmsFields(int timecodeStandard, long fields);
    private native static int getRemainingFields(int timecodeStandard, long fields);
    private native static long addSkippedHmsFieldsInNtscDrop(long fields);

    /**
     * Builds date text + separator + two-digit frame + an optional "."; ";" is used for the drop
     * standard and ":" otherwise. For example, 11 remaining fields in HH:mm:ss form gives "…:05.",
     * because 11 / 2 = 5 and the field is odd.
     */
    private String toStringFormat(SimpleDateFormat sdf) {
        return sdf.format(getDateTime())
                + (isDrop()?";":":")
                + decmalFormat.format(getFrame())
                + (isOdd()?".":"");
    }

    /**
     * The native result is treated as seconds, hence the *1000. The same Date object is reused and
     * returned on every call, so a caller that keeps it sees it change on the next call.
     */
    public Date getDateTime()
    {
        tcdate.setTime(getDateFromFields(this.timecodeStandard, this.totalFields) * 1000);
        return tcdate;
    }

    public static TimecodeSpan FromFields(long fields)
    {
        return new TimecodeSpan(TimecodeStandard.TimecodeStandardPal, fields);
    }

    public static TimecodeSpan FromFields(int timecodeStandard, long fields)
    {
        return new TimecodeSpan(timecodeStandard, fields);
    }

    public int getTimecodeType()
    {
        return timecodeType;
    }

    public int getTimecodeStandard()
    {
        return timecodeStandard;
    }

    public long getTotalFields()
    {
        return totalFields;
    }

    /**
     * Passes the total through the native getHmsFields for the current standard.
     */
    public long getHmsTotalFields()
    {
        return getHmsFields(timecodeStandard, totalFields);
    }

    public int getFields()
    {
        return getRemainingFields(timecodeStandard, totalFields);
    }

    /**
     * There are two fields per frame, so integer division gives the frame; 7 remaining fields is
     * frame 3 with isOdd true.
     */
    public int getFrame()
    {
        return getRemainingFields(timecodeStandard, totalFields) / 2;
    }

    /**
     * Each getter from here to getYear recomputes the date through the native code and reads one
     * calendar field in GMT while holding the calendar lock.
     */
    public int getSecond()
    {
        synchronized (cal) {
            cal.setTime(getDateTime());
            return cal.get(Calendar.SECOND);
        }
    }

    public int getMinute()
    {
        synchronized (cal) {
            cal.setTime(getDateTime());
            return cal.get(Calendar.MINUTE);
        }
    }

    public boolean isDrop() {
        return (timecodeStandard == TimecodeStandard.TimecodeStandardNtscDrop);
    }

    public int getHour()
    {
        synchronized (cal) {
            cal.setTime(getDateTime());
            return cal.get(Calendar.HOUR_OF_DAY);
        }
    }

    public int getDay()
    {
        synchronized (cal) {
            cal.setTime(getDateTime());
            return cal.get(Calendar.DAY_OF_MONTH);
        }
    }

    public int getMonth()
    {
        synchronized (cal) {
            cal.setTime(getDateTime());
            // Calendar.MONTH is zero-based, matching the month the constructor takes.
            return cal.get(Calendar.MONTH);
        }
    }

    public int getYear()
    {
        synchronized (cal) {
            cal.setTime(getDateTime());
            return cal.get(Calendar.YEAR);
        }
    }

    public boolean isOdd()
    {
        return (getRemainingFields(timecodeStandard, totalFields) % 2) != 0;
    }

    /**
     * One step is a single field, half a frame, so two calls move the span by one frame.
     */
    public void inc() {
        totalFields++;
        setUpdateFormatString();
    }

    public void dec() {
        totalFields--;
        setUpdateFormatString();
    }

    public static TimecodeSpan Parse (int _standard, String timecodeString) {
        return Parse (TimecodeType.TimecodeTypeHancVitc, _standard,  timecodeString);
    }
    
    /**
     * Returns null when the text has no separator or its date part does not parse. A non-numeric
     * frame part makes Integer.parseInt throw a NumberFormatException, which is not caught.
     */
    public static TimecodeSpan Parse (int _type, int _standard, String timecodeString) {
        
        if(_standard == TimecodeStandard.TimecodeStandardNtscDrop){
            throw new InvalidParameterException("Invalid standard for timecode span");
        
        }

        TimecodeSpan retVal = null;

        Date tcDate = null;
        String timecodeDatePartString = null;
        String framePartString = null;

        // A local formatter, so parsing does not touch the shared static formatters.
        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy H:m:s", Locale.getDefault());

        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        int index;
        switch (_standard) {
        case TimecodeStandard.TimecodeStandardNtscDrop:
            index = timecodeString.lastIndexOf(';');
            if (index >= 0) {
                timecodeDatePartString = timecodeString.substring(0, index);
                framePartString        = timecodeString.substring(index + 1);
            }

            break;
        default:
            index = timecodeString.lastIndexOf(':');
            if (index >= 0) {
                timecodeDatePartString = timecodeString.substring(0, index);
                framePartString        = timecodeString.substring(index + 1);
            }

            break;
        }

        if(timecodeDatePartString != null){
            try {
                // Text longer than 13 characters is read as a full date; "12:34:56" (8 chars) uses
                // H:m:s, which parses as that time on 1 January 1970 GMT, and "1/2/2020 12:34:56"
                // (17 chars) uses d/M/yyyy H:m:s.
                if (timecodeDatePartString.length() > 13) {
                    sdf.applyPattern("d/M/yyyy H:m:s");
                } else {
                    sdf.applyPattern("H:m:s");
                }
                
                tcDate = sdf.parse(timecodeDatePartString);
            } catch (ParseException e) {
                // Ignore
            }
        }

        if(tcDate != null) {
            boolean odd = false;
            long fields = getFieldsFromDate(_standard, tcDate.getTime()/1000);

            if (framePartString != null){
                // A trailing "." marks the odd field. For "10:00:00:12." the frame part "12."
                // becomes 12, giving 12*2 + 1 = 25 fields added to the fields for 10:00:00.
                if((index = framePartString.lastIndexOf('.')) > 0){
                    framePartString = framePartString.substring(0, index);
                    odd = true;
                }
                else{
                    framePartString = framePartString.trim();
                }

                fields += Integer.parseInt(framePartString) * 2;
                
                if(odd) {
                    fields+=1;
                }
            }

            retVal = new TimecodeSpan(_type, _standard, fields);
        }

        return retVal;
    }

    
    /**
     * Rebuilds the seconds-only text, such as "56:12", only when a change has marked it stale;
     * otherwise it returns the cached string.
     */
    public String toShortString() {
        if(updateShortFormatString){
            shortFormat = toStringFormat(sdfShort);
            updateShortFormatString = false;
        }

        return shortFormat;
    }

    @Override
    public String toString() {
        if(updateHmsFormatString){
            hmsFormat = toStringFormat(sdfHms);
            updateHmsFormatString = false;
        }

        return hmsFormat;
    }

    /**
     * Builds the dd/MM/yyyy HH:mm:ss form, e.g. "01/02/2020 12:34:56:12".
     */
    public String toFullString() {

        if(updateFullFormatString){
            fullFormat = toStringFormat(sdfFull);
            updateFullFormatString = false;

        }

        return fullFormat;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if ((o != null) && (o instanceof TimecodeSpan)) {
            TimecodeSpan timecode = (TimecodeSpan) o;

            // Two spans are equal only when field count, type and standard all match; hashCode
            // below mixes the same three values.
            if ( (this.totalFields == timecode.totalFields) && (this.timecodeType == timecode.timecodeType) && (this.timecodeStandard == timecode.timecodeStandard)) {
                result = true;
            } else {
                result = false;
            }
        } 
        return result;
    }

    @Override
    public int hashCode() {
        int result = (int) (totalFields ^ (totalFields >>> 32));
        result = 31 * result + timecodeType;
        result = 31 * result + timecodeStandard;
        return result;
    }

    @Override
    public TimecodeSpan clone() {
        TimecodeSpan clone = null;

        try {
            // A shallow copy, which also carries over the cached strings and their stale flags.
            clone = (TimecodeSpan)super.clone();
        } catch (CloneNotSupportedException e) {
            EvsLog.e(TAG, "Clone Error", e);
        }
        return clone;
    }

    @Override
    public int compareTo(TimecodeSpan another) {
        // Only PAL against non-PAL is refused, so NTSC no-drop and NTSC drop spans can be
        // compared. Only field counts are compared and the type is ignored, so compareTo can
        // return 0 for spans that equals reports as different.
        if (TimecodeStandard.isPal(timecodeStandard) != TimecodeStandard.isPal(another.getTimecodeStandard())) {
            throw new InvalidParameterException("TimecodeSpan comparison with different standards");
        }

        return Long.valueOf(totalFields).compareTo(another.totalFields);
    }

    public static TimecodeSpan add(TimecodeSpan ts1, TimecodeSpan ts2) {
        // The standards must match exactly. The result takes ts1's type and standard.
        if (ts1.timecodeStandard != ts2.timecodeStandard) {
            throw new InvalidParameterException("TimecodeSpan comparison with different standards");
        }

        return new TimecodeSpan(ts1.timecodeType, ts1.timecodeStandard, ts1.totalFields + ts2.totalFields);
    }

    public static TimecodeSpan sub(TimecodeSpan ts1, TimecodeSpan ts2) {
        if (ts1.timecodeStandard != ts2.timecodeStandard) {
            throw new InvalidParameterException("TimecodeSpan comparison with different standards");
        }

        // The difference can be negative when ts2 holds more fields than ts1.
        return new TimecodeSpan(ts1.timecodeType, ts1.timecodeStandard, ts1.totalFields - ts2.totalFields);
    }

    /**
     * Parcel interface implementation
     */
    @Override
    public int describeContents() {
        // The parcel holds only primitives, so it has no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: type, standard, fields.
        dest.writeInt(this.timecodeType);
        dest.writeInt(this.timecodeStandard);
        dest.writeLong(this.totalFields);
    }
    public static final Parcelable.Creator<TimecodeSpan> CREATOR;
}
