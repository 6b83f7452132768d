/*
 * Represents a point in time as a TimecodeSpan tagged with a type and a standard, and provides
 * arithmetic between points and spans. Adding or subtracting a span yields a new Timecode, and
 * subtracting two timecodes yields a span. Each operation first checks that both sides agree on
 * TimecodeStandard.isPal and throws InvalidParameterException otherwise. Each result is a new
 * object, and the operands are left unchanged.
 */
package tv.evs.clientMulticam.data.timecode;

import android.os.Parcel;
import android.os.Parcelable;

import java.security.InvalidParameterException;
import java.util.Date;

public class Timecode extends TimecodeSpan {

	public Timecode() {

	}

	public Timecode(TimecodeSpan ts) {
		super(ts.timecodeType,ts.timecodeStandard, ts.totalFields);
	}

	public Timecode(int _standard, long _totalFields) {
		super(_standard,_totalFields);
	}

	public Timecode(int _timecodeType, int _standard, long _totalFields) {
		super(_timecodeType,_standard,_totalFields);
	}

	public Timecode(int _type, int _standard, Date today, long _totalFields) {
		super(_type, _standard, today, _totalFields);
	}

	public Timecode(int _timecodeType, int _standard, int _year, int _month, int _day,
					int _hour, int _min, int _sec, int _fields) {
		super(_timecodeType, _standard, _year, _month, _day,
				 _hour,  _min,  _sec,  _fields);
	}
	
	/**
	 * Keeps tc1's type and standard and ignores those of ts; for example, 100 total fields plus a
	 * span of 50 gives 150.
	 */
	public static Timecode add(Timecode tc1, TimecodeSpan ts) {

		if(TimecodeStandard.isPal(tc1.getTimecodeStandard()) != TimecodeStandard.isPal(ts.getTimecodeStandard())) {
			throw new InvalidParameterException("Timecode comparison with different standards");
		}
		return new Timecode(tc1.timecodeType, tc1.timecodeStandard, tc1.totalFields + ts.totalFields);
	}

	public static TimecodeSpan sub(Timecode tc1, Timecode tc2) {
		if(TimecodeStandard.isPal(tc1.getTimecodeStandard()) != TimecodeStandard.isPal(tc2.getTimecodeStandard())) {
			throw new InvalidParameterException("Timecode comparison with different standards");
		}
		// The result's standard becomes 0 when tc1's is 0 and 1 for any other value; nothing
		// clamps the difference, so 100 minus 150 gives a span of -50 fields.
		return new TimecodeSpan(tc1.timecodeType, tc1.timecodeStandard == 0 ? 0 : 1, tc1.totalFields - tc2.totalFields);
	}

	public static Timecode sub(Timecode tc1, TimecodeSpan ts) {
		if(TimecodeStandard.isPal(tc1.getTimecodeStandard()) != TimecodeStandard.isPal(ts.getTimecodeStandard())) {
			throw new InvalidParameterException("Timecode comparison with different standards");
		}
		// Like add, keeps tc1's type and standard; the result can fall below zero fields since
		// nothing clamps it.
		return new Timecode(tc1.timecodeType, tc1.timecodeStandard, tc1.totalFields - ts.totalFields);
	}

	public Timecode add(TimecodeSpan ts) {
		return add(this, ts);
	}

	public TimecodeSpan sub(Timecode tc2) {
		return sub(this,tc2);
	}
	
	public Timecode sub(TimecodeSpan ts) {
		return sub(this, ts);
	}

    public static Timecode Parse(int _standard, String timecodeString) {
        // TimecodeSpan.Parse does the parsing; the span's type, standard and field count are then
        // copied into a new Timecode.
        return new Timecode(TimecodeSpan.Parse(_standard,timecodeString));
    }

	public static Timecode Parse(int _type, int _standard,String timecodeString) {
		return new Timecode(TimecodeSpan.Parse(_type, _standard,timecodeString));
	}

    @Override
    public void setTimecodeStandard(int _timecodeStandard) {
        // Assigns the field directly and then refreshes the format string, so the refresh runs
        // once the new standard is in place.
        timecodeStandard = _timecodeStandard;
        setUpdateFormatString();
    }
	
    /* Parcelable interface. */
    public static final Parcelable.Creator<Timecode> CREATOR = new Parcelable.Creator<Timecode>() {
        public Timecode createFromParcel(Parcel parcel) {
            return new Timecode(parcel);
        }

        public Timecode[] newArray(int numberOfTimecodes) {
            return new Timecode[numberOfTimecodes];
        }
    };

    /**
     * All reading is done by TimecodeSpan's Parcel constructor, since Timecode declares no fields
     * of its own.
     */
    private Timecode(Parcel in) {
        super(in);
    }
}
