/*
 * Represents a timecode as a single count of video fields, together with a timecode type and a
 * video standard, and converts between that count, calendar dates and text. Conversions between
 * field counts and whole seconds go through native methods from the two libraries loaded in the
 * static block. A Calendar and three SimpleDateFormat objects, shared by all instances, split
 * dates into parts and format them. Each instance caches its three string forms and rebuilds them
 * lazily after any setter, inc or dec raises the update flags. ParseFields turns text into a field
 * count, Parse, add and sub build new instances from counts, and instances travel through Android
 * Parcels as type, standard and count.
 */
package tv.evs.multicamGateway.data.timecode;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.VideoStandard;

public class TimecodeSpan implements Comparable<TimecodeSpan>, Cloneable,
		Parcelable {
	private static final String TAG = "TimecodeSpan";

	static {
		// Both libraries must be loaded before any native method below runs; doing it in a static
		// block ties this to class loading.
		System.loadLibrary("LinXApi");
		System.loadLibrary("MulticamGatewayExt");
	}

	/**
	 * The calendar is static and mutable, so every use locks on it to keep set and get calls from
	 * different threads apart.
	 */
	private static Calendar cal = new GregorianCalendar(
			TimeZone.getTimeZone("GMT"));

	/**
	 * These formatters back the short, hms and full strings; they are set to GMT below so the date
	 * derived from fields prints without a local offset.
	 */
	private static SimpleDateFormat sdfFull = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss", Locale.getDefault());
	private static SimpleDateFormat sdfHms = new SimpleDateFormat("HH:mm:ss",
			Locale.getDefault());
	private static SimpleDateFormat sdfShort = new SimpleDateFormat("ss",
			Locale.getDefault());
	static {
		sdfFull.setTimeZone(TimeZone.getTimeZone("GMT"));
		sdfHms.setTimeZone(TimeZone.getTimeZone("GMT"));
		sdfShort.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Pads the frame number to two digits, e.g. 7 becomes 07.
	 */
	private static DecimalFormat decmalFormat = new DecimalFormat("00");

	protected static native long addSkippedHmsFieldsInNtscDrop(long fields);

	protected static native long getDateFromFields(int videoStd,
			long totalFields);

	protected static native long getFieldsFromDate(int videoStd,
			long totalDateSeconds);

	protected static native long getHmsFields(int videoStd, long totalFields);

	protected static native int getRemainingFields(int videoStd,
			long totalFields);

	/** Timecode type */
	protected int timecodeType = TimecodeType.TimecodeTypeHancVitc;

	/** Video Standard {@link VideoStandard} */
	protected int videoStandard = 0;

	/**
	 * Position counted in fields; two fields make one frame, as getFrame and ParseFields show.
	 */
	protected long totalFields;

	/**
	 * Reused by getDateTime, so a Date returned earlier changes on each later call for this
	 * instance.
	 */
	private Date tcdate = new Date();

	/**
	 * Dirty flag for the cached short string; it starts true so the first call builds the string.
	 */
	private boolean updateShortFormatString = true;
	private String shortFormat;

	private boolean updateHmsFormatString = true;
	private String hmsFormat;

	private boolean updateFullFormatString = true;
	private String fullFormat;

	public TimecodeSpan() {
		this.totalFields = 0;
		timecodeType = TimecodeType.TimecodeTypeHancVitc;
		videoStandard = 0;
	}

	/**
	 * The standard comes first here but second in the three-argument long constructor.
	 * getFieldsFromHmsf sets the calendar again itself and computes the count; month follows
	 * Calendar's zero-based numbering.
	 */
	public TimecodeSpan(int videoStandard, int timecodeType, int year,
			int month, int day, int hour, int minute, int second, int frame) {
		this.timecodeType = timecodeType;
		setVideoStandard(videoStandard);
		synchronized (cal) {
			cal.set(year, month, day, hour, minute, second);
			totalFields = getFieldsFromHmsf(videoStandard, year, month, day,
					hour, minute, second, frame);
		}
	}

	public TimecodeSpan(int timecodeType, int videoStandard, long totalFields) {
		this.totalFields = totalFields;
		this.timecodeType = timecodeType;
		setVideoStandard(videoStandard);
	}

	public TimecodeSpan(int videoStandard, long totalFields) {
		this.totalFields = totalFields;
		this.timecodeType = TimecodeType.TimecodeTypeHancVitc;
		setVideoStandard(videoStandard);
	}

	/**
	 * Milliseconds of the date are dropped by the division, native code converts the whole seconds
	 * to fields, and remainingFields is added on top.
	 */
	public TimecodeSpan(int videoStandard, int timecodeType, Date date,
			long remainingFields) {
		this.timecodeType = timecodeType;
		setVideoStandard(videoStandard);
		long dateInFields = getFieldsFromDate(videoStandard,
				date.getTime() / 1000);
		this.totalFields = dateInFields + remainingFields;
	}

	/**
	 * Reads in the order writeToParcel writes (type, standard, count); changing one order without
	 * the other swaps values.
	 */
	protected TimecodeSpan(Parcel in) {
		timecodeType = in.readInt();
		videoStandard = in.readInt();
		totalFields = in.readLong();
	}

	/**
	 * This method updates all flags in order to force the update of all string
	 * format.
	 * <p>
	 * This update action is performed lazily, i.e. when a getter on strings is
	 * called.
	 * </p>
	 */
	protected void setUpdateFormatString() {
		updateShortFormatString = true;
		updateHmsFormatString = true;
		updateFullFormatString = true;
	}

	/**
	 * @param videoStandard
	 *            {@link VideoStandard}
	 * @return total fields from date without skipped fields
	 */
	private static long getFieldsFromHmsf(int videoStandard, int year,
			int month, int day, int hour, int minute, int second, int frame) {
		// Dividing by 1000 drops any millisecond value left in the shared calendar; each frame
		// adds two fields, e.g. frame 12 adds 24.
		synchronized (cal) {
			cal.set(year, month, day, hour, minute, second);
			return getFieldsFromDate(videoStandard, (cal.getTime().getTime() / 1000))
					+ frame * 2;
		}
	}

	/**
	 * @param timecodeType
	 *            {@link TimecodeType}
	 */
	public void setTimecodeType(int timecodeType) {
		this.timecodeType = timecodeType;
		setUpdateFormatString();
	}

	/**
	 * @param videoStandard
	 *            {@link VideoStandard}
	 */
	public void setVideoStandard(int videoStandard) {
		// standard 2 is stored as standard 1
		if (videoStandard == 2) {
			this.videoStandard = 1;
		} else {
			this.videoStandard = videoStandard;
		}
		// The cached strings depend on the standard, so all three are marked for rebuild.
		setUpdateFormatString();
	}

	/**
	 * Set the total fields count
	 * 
	 * @param totalFields
	 */
	public void setTotalFields(long totalFields) {
		this.totalFields = totalFields;
		setUpdateFormatString();
	}

	/**
	 * Formats the date part with the given format, followed by the frame
	 * number and a dot for an odd field.
	 */
	private String toStringFormat(SimpleDateFormat format) {
		// Example: with sdfHms, a time of 10:15:30 at frame 7 on an odd field gives
		// "10:15:30:07."; standard 2 uses ';' before the frame.
		return format.format(getDateTime())
				+ (isDrop() ? ";" : ":")
				+ decmalFormat
						.format(getFrame())
				+ (isOdd() ? "." : "");
	}

	public Date getDateTime() {
		// Native code returns whole seconds, so the milliseconds of the result are always zero.
		tcdate.setTime(getDateFromFields(videoStandard, totalFields) * 1000);
		return tcdate;
	}

	public static TimecodeSpan FromFields(int videoStandard, long totalFields) {
		return new TimecodeSpan(videoStandard, totalFields);
	}

	/**
	 * @return {@link TimecodeType}
	 */
	public int getTimecodeType() {
		return timecodeType;
	}

	/**
	 * @return {@link VideoStandard}
	 */
	public int getVideoStandard() {
		return videoStandard;
	}

	/**
	 * @return Total fields
	 */
	public long getTotalFields() {
		return totalFields;
	}

	public long getHmsTotalFields() {
		return getHmsFields(videoStandard, totalFields);
	}

	/**
	 * @return remaining fields of the timecode
	 */
	public int getFields() {
		return getRemainingFields(videoStandard, totalFields);
	}

	/**
	 * @return frame
	 */
	public int getFrame() {
		// Integer division: 9 remaining fields give frame 4, and isOdd is then true.
		return getRemainingFields(videoStandard, totalFields) / 2;
	}

	/**
	 * @return second
	 */
	public int getSecond() {
		// Each date-part getter loads the current date into the shared GMT calendar under its lock
		// before reading one field.
		synchronized (cal) {
			cal.setTime(getDateTime());
			return cal.get(Calendar.SECOND);
		}
	}

	/**
	 * @return minute
	 */
	public int getMinute() {
		synchronized (cal) {
			cal.setTime(getDateTime());
			return cal.get(Calendar.MINUTE);
		}
	}

	public boolean isPal() {
		return (videoStandard == 0);
	}

	public boolean isDrop() {
		return (videoStandard == 2);
	}

	/**
	 * @return hour
	 */
	public int getHour() {
		synchronized (cal) {
			cal.setTime(getDateTime());
			return cal.get(Calendar.HOUR_OF_DAY);
		}
	}

	/**
	 * @return day
	 */
	public int getDay() {
		synchronized (cal) {
			cal.setTime(getDateTime());
			return cal.get(Calendar.DAY_OF_MONTH);
		}
	}

	/**
	 * @return month
	 */
	public int getMonth() {
		// Calendar.MONTH is zero-based, so January returns 0.
		synchronized (cal) {
			cal.setTime(getDateTime());
			return cal.get(Calendar.MONTH);
		}
	}

	/**
	 * @return year
	 */
	public int getYear() {
		synchronized (cal) {
			cal.setTime(getDateTime());
			return cal.get(Calendar.YEAR);
		}
	}

	/**
	 * @return true if field is odd
	 */
	public boolean isOdd() {
		return ((getRemainingFields(videoStandard, totalFields) % 2) != 0);
	}

	/**
	 * Steps one field, not one frame; two calls move one frame.
	 */
	public void inc() {
		totalFields++;
		setUpdateFormatString();
	}

	public void dec() {
		totalFields--;
		setUpdateFormatString();
	}

	/**
	 * Accepts an optional day/month/year date followed by whitespace, then hours:minutes:seconds
	 * and a frame after ':' or ';'; matches() requires the whole string to fit.
	 */
	static Pattern tcRegExp = Pattern
			.compile("([0-3]?[0-9]/[0-1]?[0-9]/[1-2]?[0-9]?[0-9][0-9]\\s)?[0-2]?[0-9]:[0-5]?[0-9]:[0-5]?[0-9][:;][0-2]?[0-9]");

	protected static long ParseFields(int videoStandard, String timecode) {

		Matcher m = tcRegExp.matcher(timecode);
		if (!m.matches()) {
			return -1;
		}

		// Built per call and non-lenient, so an hour such as 25, which the regex allows, raises
		// ParseException and yields -1.
		SimpleDateFormat sdfTcFull = new SimpleDateFormat("d/M/yyyy H:m:s",
				Locale.getDefault());

		sdfTcFull.setTimeZone(TimeZone.getTimeZone("GMT"));
		// strict parsing
		sdfTcFull.setLenient(false);

		String date = null;
		String frameString = null;
		long totalFields = 0;
		Date d = null;
		boolean bHalfFrame = false;

		// Splits at the last ':' for standards other than 2 and the last ';' for 2, e.g.
		// "10:20:30:12" gives date "10:20:30" and frame "12". Without that separator date stays
		// null and the method returns 0.
		if (videoStandard != 2) {
			int i = timecode.lastIndexOf(':');
			if (i >= 0) {
				date = timecode.substring(0, i);
				frameString = timecode.substring(i + 1);
			}
		} else {
			int i = timecode.lastIndexOf(';');
			if (i >= 0) {
				date = timecode.substring(0, i);
				frameString = timecode.substring(i + 1);
			}
		}

		if (date != null) {
			try {
				// Text longer than 13 characters is parsed with the date pattern, shorter text as
				// time only; a dd/MM/yyyy HH:mm:ss value has 19 characters, "10:20:30" has 8.
				if (date.length() > 13)
					sdfTcFull.applyPattern("d/M/yyyy H:m:s");
				else
					sdfTcFull.applyPattern("H:m:s");
				d = sdfTcFull.parse(date);

			} catch (ParseException e) {
				// d stays null after a failure, so the -1 is what the method returns.
				totalFields = -1;
			}
		}
		if (d != null) {
			// A time-only value parses to the epoch day in GMT, so only the time of day adds
			// fields.
			totalFields = getFieldsFromDate(videoStandard, d.getTime() / 1000);
			if (frameString != null) {
				int frame;
				int idot = frameString.lastIndexOf('.');
				// idot > 0 needs a digit before the dot; the dot marks the second field of the
				// frame and adds one field.
				if (idot > 0) {
					// Half frame
					frameString = frameString.substring(0, idot);
					bHalfFrame = true;
				} else {
					frameString = frameString.trim();
				}

				// Frames must be below 25 for standards VideoStandard.isPal accepts and below 30
				// otherwise; e.g. PAL frame 24 adds 48 fields, while 25 makes the result -1.
				frame = Integer.parseInt(frameString);
				if (VideoStandard.isPal(videoStandard)) {
					if (frame >= 25) {
						frame = -1;
					}
				} else {
					if (frame >= 30) {
						frame = -1;
					}
				}
				if (frame >= 0) {
					totalFields += frame * 2;
					if (bHalfFrame) {
						totalFields++;
					}
				} else {
					totalFields = -1;
				}
			}
		}
		return totalFields;
	}

	public static TimecodeSpan Parse(int videoStandard, String timecode) {
		return Parse(TimecodeType.TimecodeTypeHancVitc, videoStandard, timecode);
	}

	public static TimecodeSpan Parse(int timecodeType, int videoStandard,
			String timecode) {
		// Standard 2 is refused with an exception before any parsing.
		if (videoStandard == 2) {
			throw new InvalidParameterException(
					"Invalid standard for timecode span");
		}
		long totalFields = ParseFields(videoStandard, timecode);

		if (totalFields >= 0) {
			return new TimecodeSpan(timecodeType, videoStandard, totalFields);
		}
		// Null reports text that ParseFields rejected.
		return null;
	}

	/**
	 * @return format in Second only
	 */
	public String toShortString() {
		// Built once and reused until the flag is set again; toString and toFullString use the
		// same scheme.
		if (updateShortFormatString) {
			shortFormat = toStringFormat(sdfShort);
			updateShortFormatString = false;
		}
		return shortFormat;
	}

	/**
	 * @return format in Hours, Minute and Second
	 */
	@Override
	public String toString() {
		if (updateHmsFormatString) {
			hmsFormat = toStringFormat(sdfHms);
			updateHmsFormatString = false;
		}
		return hmsFormat;
	}

	/**
	 * @return format with date, hours, minutes and seconds
	 */
	public String toFullString() {
		if (updateFullFormatString) {
			fullFormat = toStringFormat(sdfFull);
			updateFullFormatString = false;
		}
		return fullFormat;
	}

	@Override
	public boolean equals(Object o) {

		if ((o == null) || (!(o instanceof TimecodeSpan)))
			return false;

		// Optimize the case where the two objects are the same
		if (this == o)
			return true;

		TimecodeSpan t = (TimecodeSpan) o;
		// Compares all three stored values; hashCode mixes the same three, so equal objects hash
		// alike.
		return totalFields == t.totalFields
				&& timecodeType == t.timecodeType
				&& videoStandard == t.videoStandard;
	}

	@Override
	public int hashCode() {
		// XOR folds the 64-bit count into 32 bits before type and standard are mixed in with
		// factor 31.
		return 31 * (31 * (int) (totalFields ^ (totalFields >>> 32)) + timecodeType) + videoStandard;
	}

	@Override
	public TimecodeSpan clone() {
		TimecodeSpan c = null;
		try {
			// Object.clone copies fields shallowly, so the clone shares tcdate with the original
			// and starts with its cached strings and flags.
			c = (TimecodeSpan) super.clone();
		} catch (CloneNotSupportedException e) {
			EvsLog.e(TAG, "Clone Error", e);
		}
		return c;
	}

	@Override
	public int compareTo(TimecodeSpan another) {
		// Only the isPal result must agree, and type is ignored, so this can return 0 for objects
		// that equals treats as different.
		if (VideoStandard.isPal(videoStandard) != VideoStandard
				.isPal(another.getVideoStandard())) {
			throw new InvalidParameterException(
					"TimecodeSpan comparison with different standards");
		}

		return Long.valueOf(this.totalFields).compareTo(
				Long.valueOf(another.totalFields));

	}

	/**
	 * Unlike compareTo, standards must match exactly; the result keeps tc1's type and the sum of
	 * the raw counts.
	 */
	public static TimecodeSpan add(TimecodeSpan tc1, TimecodeSpan tc2) {
		int videoStandard = tc1.videoStandard;
		if (videoStandard != tc2.videoStandard) {
			throw new InvalidParameterException(
					"TimecodeSpan comparison with different standards");
		}
		return new TimecodeSpan(tc1.timecodeType, videoStandard,
				tc1.totalFields + tc2.totalFields);
	}

	/**
	 * The difference can be negative, e.g. 10 fields minus 30 fields gives -20.
	 */
	public static TimecodeSpan sub(TimecodeSpan tc1, TimecodeSpan tc2) {
		int videoStandard = tc1.videoStandard;
		if (videoStandard != tc2.videoStandard) {
			throw new InvalidParameterException(
					"TimecodeSpan comparison with different standards");
		}
		return new TimecodeSpan(tc1.timecodeType, videoStandard,
				tc1.totalFields - tc2.totalFields);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor's read order.
		dest.writeInt(timecodeType);
		dest.writeInt(videoStandard);
		dest.writeLong(totalFields);
	}

	public static final Parcelable.Creator<TimecodeSpan> CREATOR = new Parcelable.Creator<TimecodeSpan>() {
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
