/*
 * Holds one timeline's header settings (timecode regeneration, reference timecode, duration, name
 * and ids) together with its video track and its list of audio tracks, and passes them between
 * components as a Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so a new field has to be added at the same place in both. Identity is
 * the TimelineId alone: equals and hashCode ignore all other content, and replaceHeaderData copies
 * header fields only between copies sharing that id. clone deep-copies the id, the timecodes and
 * each track.
 */
package tv.evs.clientMulticam.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.AbstractPersistent;
import tv.evs.clientMulticam.data.timecode.Timecode;
import tv.evs.clientMulticam.data.timecode.TimecodeSpan;

public class Timeline extends AbstractPersistent implements Cloneable, Parcelable
{
	private static final String TAG = "Timeline";
	
	static
	{
		// Runs once when the class is initialised, before any native method here can be called; if
		// the library cannot be found, class initialisation fails with an UnsatisfiedLinkError.
		System.loadLibrary("ClientMulticam");
	}
	
	/**
	 * Limit applied by setUserName before trimming, so a stored name is at most 24 characters and
	 * may be shorter.
	 */
	private final int cNameMaxLength = 24;
	
	protected TimelineId id;
	private String varId;
	private String umId;
	private String name;
	private int tcRegenBasedOn;
	private boolean tcRegenOn;  
	private int tcRegenSource;
	private int tcRegenOutput;
	private int tcRegenType;
	private int ntscDropMode;
	private Timecode regenRefTimecode;
	private TimecodeSpan duration;
	private boolean trackSynchronized;
	private VideoTrack videoTrack;
	protected ArrayList <AudioTrack> audioTracksArray;
	


	/**
	 * A new timeline starts with default id and timecodes, an empty video track and exactly one
	 * empty audio track; the parcel constructor does not add that default track but takes the list
	 * as read.
	 */
	public Timeline()
	{
		id = new TimelineId();		
		tcRegenBasedOn = 0;
		tcRegenOutput = 0;		
		tcRegenSource = 0;
		tcRegenType = 0;
		ntscDropMode = 0;
		regenRefTimecode = new Timecode();		
		duration  = new TimecodeSpan();		
		videoTrack = new VideoTrack();
		audioTracksArray = new ArrayList <AudioTrack> ();
		// add one audio track to the track array
		audioTracksArray.add(new AudioTrack());
		
	}

    protected Timeline(Parcel in) {
    	
    	id = new TimelineId();
    	tcRegenBasedOn = 0;
    	tcRegenOutput = 0;
    	tcRegenSource = 0;
    	tcRegenType = 0;
    	ntscDropMode = 0;
    	regenRefTimecode = new Timecode();
    	duration = new TimecodeSpan();
    	videoTrack = new VideoTrack();
    	audioTracksArray = new ArrayList<AudioTrack>();
    	
    	objectId = (long) in.readLong();
    	
    	id.setNumber(in.readInt());
    	id.setServerId(in.readInt());
    	
    	varId = in.readString();
    	umId = in.readString();
        name = in.readString();
        // Booleans travel as ints: only 1 reads as true, any other value as false.
        tcRegenOn = in.readInt() == 1 ? true : false;
        tcRegenBasedOn = in.readInt();
        tcRegenOutput  = in.readInt();
        tcRegenSource = in.readInt();
        tcRegenType = in.readInt();
        ntscDropMode = in.readInt();

        // Java evaluates arguments left to right, so these three reads consume the type, standard
        // and total fields in the order writeToParcel wrote them.
        regenRefTimecode = new Timecode(in.readInt(), in.readInt(), in.readLong());

    	duration = new TimecodeSpan(in.readInt(), in.readLong());

    	trackSynchronized = in.readInt() == 1 ? true : false;
        videoTrack = (VideoTrack) in.readParcelable(VideoTrack.class.getClassLoader());
        audioTracksArray = in.readArrayList(AudioTrack.class.getClassLoader());
        
      
    	
    }


	public String toString()
	{
		return "TL " + this.id.toString();
	}
	
	/**
	 * Builds a one-line summary where tcRegenType 0 shows PLST and any other value shows CLIPS, so
	 * with regen on and type 0 the text reads "Regen ON Cont. in PLST From <timecode> In
	 * <output>".
	 */
	public String getParamDescription()
	{
		String result = "Regen ";
		
		if (tcRegenOn)
		{
			result += "ON";
		}
		else
		{
			result += "OFF";
		}
		result += " Cont. in ";
		if(tcRegenType == 0)
		{
			result += "PLST";
		}
		else
		{
			result += "CLIPS";
		}
		result += " From " + this.regenRefTimecode.toString()  + " In " + TcRegenOutput.toString(tcRegenOutput);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the format Timeline(Parcel) reads back: objectId, the two id fields, the
	 * header values, then the tracks.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
        
		dest.writeLong(objectId);
		
		dest.writeInt(id.getNumber());
		dest.writeInt(id.getServerId());

		dest.writeString(varId);
        dest.writeString(umId);
        dest.writeString(name);
        dest.writeInt(tcRegenOn ? 1 : 0);       
		dest.writeInt(tcRegenBasedOn);
		dest.writeInt(tcRegenOutput);		    	
        dest.writeInt(tcRegenSource);
        dest.writeInt(tcRegenType);
        dest.writeInt(ntscDropMode);

        dest.writeInt(regenRefTimecode.getTimecodeType());
        dest.writeInt(regenRefTimecode.getTimecodeStandard());
        dest.writeLong(regenRefTimecode.getTotalFields());
                
        dest.writeInt(duration.getTimecodeStandard());
        dest.writeLong(duration.getTotalFields());
                                                
        dest.writeInt(trackSynchronized ? 1 : 0);          
        dest.writeParcelable(videoTrack,0);   
        dest.writeList(audioTracksArray);

	}
	 public static final Parcelable.Creator<Timeline>
	 CREATOR = new Parcelable.Creator<Timeline>()
	 {

		public Timeline createFromParcel(Parcel in) {
			return new Timeline(in);
		}
		
		public Timeline[] newArray(int size)
		{
			return new Timeline[size];
		}
	} ;

	
	public VideoTrack getVideoTrack() 
	{
		return videoTrack;
	}

	/**
	 * Null is rejected so the track reference stays usable for writeToParcel and for callers of
	 * getVideoTrack.
	 */
	public void setVideoTrack(VideoTrack videoTrack) 
	{
		if (videoTrack == null)
			throw new NullPointerException();
		this.videoTrack = videoTrack;
	}

	public ArrayList <AudioTrack> getAudioTracks()
	{
		return audioTracksArray;
	}
	
	public TimelineId getId() 
	{
		return id;
	}

	public void setId(TimelineId id) 
	{
		this.id = id;
	}

	public int getNumber() 
	{
		
		return id.getNumber();
	}
	
	public void setNumber(int number) 
	{
		id.setNumber(number);
	}

	public int getServerId() 
	{
		return id.getServerId();
	}

	public void setServerId(int serverId) 
	{
		id.setServerId(serverId);
	}
	

	public String getUmId() 
	{
		return umId;
	}

	public void setUmId(String umId) 
	{
		this.umId = umId;
	}
	public String getVarId() 
	{
		return varId;
	}
	
	public void setVarId(String varId) 
	{
		this.varId = varId;
	}

	public String getUserName() 
	{
		return name;
	}

	/**
	 * Truncates to cNameMaxLength before trimming, so "  Match  " becomes "Match" and a
	 * 30-character name keeps its first 24 characters minus edge whitespace; a null name throws
	 * NullPointerException at length().
	 */
	public void setUserName(String name) 
	{
		this.name = (name.length() > cNameMaxLength) ? name.substring(0, cNameMaxLength) : name;
		this.name = this.name.trim();
	}

	public int getTcRegenBasedOn() 
	{
		return tcRegenBasedOn;
	}

	public void setTcRegenBasedOn(int tcRegenBasedOn) 
	{
		this.tcRegenBasedOn = tcRegenBasedOn;
	}

	public boolean isTcRegenOn() 
	{
		return tcRegenOn;
	}

	public void setTcRegenOn(boolean tcRegenOn) {
		this.tcRegenOn = tcRegenOn;
	}

	public int getTcRegenSource() 
	{
		return tcRegenSource;
	}

	public void setTcRegenSource(int tcRegenSource) 
	{
		this.tcRegenSource = tcRegenSource;
	}

	public int getTcRegenOutput() 
	{
		return tcRegenOutput;
	}

	public void setTcRegenOutput(int tcRegenOutput) 
	{
		this.tcRegenOutput = tcRegenOutput;
	}

	public int getTcRegenType() 
	{
		return tcRegenType;
	}

	public void setTcRegenType(int tcRegenType) 
	{
		this.tcRegenType = tcRegenType;
	}

	public int getNtscDropMode() 
	{
		return ntscDropMode;
	}

	public void setNtscDropMode(int ntscDropMode) 
	{
		this.ntscDropMode = ntscDropMode;
	}

	public Timecode getRegenRefTimecode() 
	{
		return regenRefTimecode;
	}

	public void setRegenRefTimecode(Timecode regenRefTimecode) 
	{
		this.regenRefTimecode = regenRefTimecode;
	}

	public TimecodeSpan getDuration() 
	{
		return duration;
	}

	public void setDuration(TimecodeSpan duration) 
	{
		this.duration = duration;
	}

	public boolean isTrackSynchronized() 
	{
		return trackSynchronized;
	}

	public void setTrackSynchronized(boolean trackSynchronized) 
	{
		this.trackSynchronized = trackSynchronized;
	}


	/**
	 * Static synchronized natives share the class lock, so calls into the library from different
	 * threads run one at a time.
	 */
	private static synchronized native long getFieldsDuration(int serverId, int number);
	
	/**
	 * Unpacks the id into server id and number for the native query; a null id throws
	 * NullPointerException.
	 */
	public static int getNbVideoElements(TimelineId id)
	{	
		int nbVideoElements = getNbVideoElements(id.getServerId(), id.getNumber());
		return nbVideoElements;
	}
	
	private static synchronized native int getNbVideoElements(int serverId, int number);

	/**
	 * Copies header fields only when both ids are equal, otherwise does nothing; the id,
	 * trackSynchronized and the tracks stay untouched. The reference timecode and duration are
	 * assigned by reference, so afterwards both timelines share those objects.
	 */
	public void replaceHeaderData(Timeline timeline) 
	{
		if(this.id.equals(timeline.id))
		{
			this.setUmId(timeline.getUmId());
			this.setVarId(timeline.getVarId());
			this.setUserName(timeline.getUserName());
			this.setTcRegenOn(timeline.isTcRegenOn());
			this.setTcRegenBasedOn(timeline.getTcRegenBasedOn());
			this.setTcRegenSource(timeline.getTcRegenSource());
			this.setTcRegenOutput(timeline.getTcRegenOutput());
			this.setTcRegenType(timeline.getTcRegenType());
			this.setNtscDropMode(timeline.getNtscDropMode());
			this.setRegenRefTimecode(timeline.getRegenRefTimecode());
			this.setDuration(timeline.getDuration());
			
		}
	}
	
	@Override
    public boolean equals(Object o)
	{
		boolean result = false;
    	
		if ((o != null) && (o instanceof Timeline))
		{
    		Timeline obj = (Timeline)o;
    		result = this.id.equals(obj.id);
    	}
		
    	return result;
    }
	
	@Override
	public int hashCode()
	{
		// Same formula as TimelineId.hashCode, so it agrees with equals: server 2, number 5 gives
		// 31*2+5 = 67.
		return 31 * id.getServerId() + id.getNumber();
	}
	
	/**
	 * After super.clone the mutable members are replaced by copies, so editing the clone's id,
	 * timecodes or tracks leaves this timeline unchanged; on CloneNotSupportedException the error
	 * is logged and null is returned.
	 */
	@Override
    public Timeline clone() 
	{
    	Timeline res = null;
    	
    	try 
    	{
    		
    		res = (Timeline) super.clone();
    		
    		if(this.id != null)
    			res.id = this.id.clone();
    		
    		if(this.regenRefTimecode != null)
    			res.regenRefTimecode = (Timecode) this.regenRefTimecode.clone();
    		
    		if(this.duration != null)
    			res.duration = this.duration.clone();
    		
    		if(this.videoTrack != null)
    			res.videoTrack = this.videoTrack.clone();
    		
    		// A fresh list is built so adding or removing tracks on the clone does not change this
    		// timeline's list.
    		res.audioTracksArray = new ArrayList<AudioTrack>();
    				
    		for(AudioTrack e : this.audioTracksArray)
    		{
    			res.audioTracksArray.add(e.clone());
    		}
    		
    	} 
    	catch (CloneNotSupportedException e) 
	    {
    		EvsLog.e(TAG, "Clone Error ", e);
    	}
    	
    	return res;
    }
}
