/*
 * Timecode is a TimecodeSpan used as a point in time, and each constructor passes its arguments to
 * TimecodeSpan. Arithmetic works on the totalFields count. add and sub throw
 * InvalidParameterException when one operand is PAL and the other is not, according to
 * VideoStandard.isPal; otherwise they build a new object from the summed or subtracted count.
 * Parse turns text into a field count through ParseFields and returns null when that count is
 * negative. Parceling uses TimecodeSpan's Parcel constructor.
 */
package tv.evs.multicamGateway.data.timecode;

import android.os.Parcel;
import android.os.Parcelable;

import java.security.InvalidParameterException;
import java.util.Date;

import tv.evs.multicamGateway.data.VideoStandard;

public class Timecode extends TimecodeSpan {
    public Timecode() {
        super();
    }

    /**
     * Copies only the type, standard and field count of the span.
     */
    public Timecode(TimecodeSpan timecodeSpan) {
        super(timecodeSpan.timecodeType, timecodeSpan.videoStandard, timecodeSpan.totalFields);
    };

    public Timecode(int timecodeType, long frameFields) {
        super(timecodeType, frameFields);
    }

    public Timecode(int timecodeType, int videoStandard, long frameFields) {
        super(timecodeType, videoStandard, frameFields);
    }

    public Timecode(
            int timecodeType,
            int videoStandard,
            Date time,
            long frameFields) {
        super(timecodeType, videoStandard, time, frameFields);
    }

    public Timecode(
            int timecodeType,
            int videoStandard,
            int year,
            int month,
            int day,
            int hours,
            int minutes,
            int seconds,
            int frames) {
        super(timecodeType, videoStandard, year, month, day, hours, minutes, seconds, frames);
    }

    public static Timecode add(Timecode timecode, TimecodeSpan timecodeSpan) {
        if (VideoStandard.isPal(timecode.getVideoStandard()) != VideoStandard.isPal(timecodeSpan.getVideoStandard()))
            throw new InvalidParameterException("Timecode comparison with different standards");

       // The result keeps the type and standard of the timecode argument, and neither input is
       // changed.
       return new Timecode(timecode.timecodeType, timecode.videoStandard, timecode.totalFields + timecodeSpan.totalFields);
    }

    public static TimecodeSpan sub(Timecode minuend, Timecode subtrahend) {
        if (VideoStandard.isPal(minuend.getVideoStandard()) != VideoStandard.isPal(subtrahend.getVideoStandard()))
            throw new InvalidParameterException("Timecode comparison with different standards");
       // Returns a span that can be negative when the subtrahend is later. The standard is reduced
       // to 0 or 1: a minuend with standard 0 keeps 0, and any other value, such as 3, becomes 1.
       return new TimecodeSpan(minuend.timecodeType, minuend.videoStandard == 0 ? 0 : 1, minuend.totalFields - subtrahend.totalFields);
    }

    public static Timecode sub(Timecode minuend, TimecodeSpan subtrahend) {
        if (VideoStandard.isPal(minuend.getVideoStandard()) != VideoStandard.isPal(subtrahend.getVideoStandard()))
            throw new InvalidParameterException("Timecode comparison with different standards");
       return new Timecode(minuend.timecodeType, minuend.videoStandard, minuend.totalFields - subtrahend.totalFields);
    }

    public Timecode add(TimecodeSpan timecodeSpan) {
        return add(this, timecodeSpan);
    }

    public TimecodeSpan sub(Timecode timecode) {
        return sub(this, timecode);
    }

    public Timecode sub(TimecodeSpan timecodeSpan) {
        return sub(this, timecodeSpan);
    }

    public static Timecode createRoundedUpNtscDropTimecode(int videoStandard,
                                                           int year,
                                                           int month,
                                                           int day,
                                                           int hours,
                                                           int minutes,
                                                           int seconds,
                                                           int frames) {
        // Built with timecode type 2 from the separate date and time parts, before any rounding.
        Timecode timecode = new Timecode(2,
                videoStandard,
                year,
                month,
                day,
                hours,
                minutes,
                seconds,
                frames);

        // frames dropped at the start of each minute (except every tenth) are rounded up to the next valid one
        int serieOf4 = frames / 2;
        // Example: 00:01:00 frame 0 gets 4 fields added, and frame 2 or 3 gets 2 fields added; at
        // 00:10:00 or at any nonzero second nothing changes.
        if (minutes % 10 != 0 && seconds == 0) {
            if (serieOf4 == 0 || serieOf4 == 1) {
                TimecodeSpan adjustment = new TimecodeSpan(1, (serieOf4 == 0) ? 4L : 2L);
                timecode = timecode.add(adjustment);
            }
        }
        return timecode;
    }

    public static Timecode Parse(int videoStandard, String timecodeStr) {
        // Uses timecode type 0.
        return Parse(0, videoStandard, timecodeStr);
    }

    public static Timecode Parse(int timecodeType, int videoStandard, String timecodeStr) {
        // A negative count from ParseFields means the text could not be parsed, so the caller gets
        // null and must check for it.
        long frameFields = ParseFields(videoStandard, timecodeStr);
        Timecode timecode = null;
        if (frameFields >= 0)
            timecode = new Timecode(timecodeType, videoStandard, frameFields);

        return timecode;
    }

    @Override
    public void setVideoStandard(int videoStandard) {
        // Sets the field directly, then calls setUpdateFormatString.
        this.videoStandard = videoStandard;
        this.setUpdateFormatString();
    }

    /*** implements Cloneable ***/
    @Override
    public Timecode clone() {
        // Uses the copy constructor rather than Object.clone, so the result carries only the type,
        // standard and field count.
        return new Timecode(this);
    }

    /*** implements Parcelable ***/
    private Timecode(Parcel p) {
        // All reading is done by TimecodeSpan's Parcel constructor, which sets the field order.
        super(p);
    };

    /**
     * Lets a Parcel reader get a Timecode instance rather than a plain TimecodeSpan.
     */
    public static final Parcelable.Creator<Timecode> CREATOR = new Parcelable.Creator<Timecode>() {
        public Timecode createFromParcel(Parcel in) {
            return new Timecode(in);
        }

        public Timecode[] newArray(int size) {
            return new Timecode[size];
        }
    };
    /*** Parcelable ***/
}
