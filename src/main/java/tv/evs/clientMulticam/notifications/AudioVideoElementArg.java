/*
 * Extends a playlist audio/video element with the element's previous position and an error code,
 * and carries both through Android parcels. writeToParcel appends the two ints after the
 * superclass fields. The private Parcel constructor is reached only through CREATOR, and it reads
 * the two ints back in the same order once the superclass constructor has consumed its part.
 */
package tv.evs.clientMulticam.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.clientMulticam.data.playlist.AudioVideoElement;
import tv.evs.clientMulticam.data.timeline.AudioElement;
import tv.evs.clientMulticam.data.timeline.VideoElement;

public class AudioVideoElementArg extends AudioVideoElement
{
    /**
     * Stays -1 until set, for example for elements built with the video/audio constructor, which
     * leaves both new fields at their defaults.
     */
    private int OldPosition = -1;
    private int Error = 0;

    public AudioVideoElementArg()
    {
        super();
    }

    private AudioVideoElementArg(Parcel in)
    {
        super(in);
        OldPosition = in.readInt();
        Error = in.readInt();
    }

    public AudioVideoElementArg(VideoElement videoElement, AudioElement audioElement)
    {
        super(videoElement, audioElement);
    }

    public int getOldPosition() {
        return OldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.OldPosition = oldPosition;
    }

    public int getError() {
        return Error;
    }

    public void setError(int error) {
        this.Error = error;
    }

    @Override
    public String toString()
    {
        return "AV Elem. Notification: pos " + getPosition() + ", old pos: " + getOldPosition() + ", error code: " + getError();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass data must be written first: swapping these lines would make the reading
        // constructor take superclass bytes as OldPosition and Error.
        super.writeToParcel(dest, flags);
        dest.writeInt(OldPosition);
        dest.writeInt(Error);
    }

    public static final Parcelable.Creator<AudioVideoElementArg> CREATOR = new Parcelable.Creator<AudioVideoElementArg>()
    {
        public AudioVideoElementArg createFromParcel(Parcel in)
        {
            return new AudioVideoElementArg(in);
        }

        public AudioVideoElementArg[] newArray(int size)
        {
            return new AudioVideoElementArg[size];
        }
    };
}
