/*
 * Describes a timeline's header: its id, user-facing names, timecode regeneration settings, track
 * sync flag, element count and archive status. Identity uses the id alone, so equals, hashCode and
 * replaceHeaderData all compare ids. Number and server id accessors delegate to the TimelineId,
 * which therefore must not be null. Parcelling flattens the timecode fields into primitives, and
 * the Parcel constructor reads them back in the same sequence.
 */
package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

public class TimelineHeader
	implements Cloneable, Parcelable
{
	//------------------------------------------------------------------------------
	//                              Class Members
	//------------------------------------------------------------------------------
	
	/**
	 * Timeline id from Saga
	 */
	protected TimelineId id;
	/**
	 * ID reported by the Virtual Manager
	 */
	private String varId;
	/**
	 * User Manager's Unique ID (It is obtained using the Unique ID contained 
	 *  in the Virtual Manager's Format Header XDF Record)
	 */
	private String umId;

	/**
	 * The user name of the timeline
	 */
	private String name;
	
	/**
	 * Timecode regeneration state
	 * true: On, false: Off
	 */
	private boolean tcRegenOn;
	/**
	 * Timecode regeneration BasedOn : 0 = specific timecode, 1 = absolute timecode, 2 = relative timecode  
	 */
	private int tcRegenBasedOn;
	/**
	 * Timecode regeneration Source.
	 * -1: auto.  
	 */
	private int tcRegenSource;
	/**
	 * Timecode regeneration output.
	 * 0 = timecode source, 
	 * 1 = user timecode 
	 */
	private int tcRegenOutput;
	/**
	 * Timecode regeneration type
	 * 0 =Playlists, 1 = Clips 
	 */
	private int tcRegenType;
	// Timecode NTSC dropping mode 
	private int ntscDropMode;
	// Timecode regeneration reference
	private Timecode regenRefTimecode;
	// Timecode regeneration duration
	private TimecodeSpan duration;
	
	/**
	 * Is track synchronized (video&audio)
	 */
	private boolean trackSynchronized;
	/**
	 * Total number of video elements
	 */
	private int nbVideoElements;

	/**
	 * Archive status:
	 * -1 = "not started",
	 * 0 = "started successfully",
	 * otherwise an error has occurred
	 */
	private int archiveStatus;
	
	//------------------------------------------------------------------------------
	//                               Constructors
	//------------------------------------------------------------------------------
	
	private final int cNameMaxLength = 24;		
	
	public TimelineHeader()
	{
		this.id = new TimelineId();
		this.name = "";
		this.tcRegenOn = false;
		this.tcRegenBasedOn = 0;
		this.tcRegenSource = 0;
		this.tcRegenOutput = 0;
		this.tcRegenType = 0;
		this.ntscDropMode = 0;
		this.regenRefTimecode = new Timecode();
		this.duration = new TimecodeSpan();
	}

	public TimelineHeader(TimelineId dslTimelineId)
	{
		// The defaults match the no-argument constructor; the temporary id is then replaced by the
		// caller's object, which is stored by reference and may be null.
		this.id = new TimelineId();
		this.name = "";
		this.tcRegenOn = false;
		this.tcRegenBasedOn = 0;
		this.tcRegenSource = 0;
		this.tcRegenOutput = 0;
		this.tcRegenType = 0;
		this.ntscDropMode = 0;
		this.regenRefTimecode = new Timecode();
		this.duration = new TimecodeSpan();
		
		this.id = dslTimelineId;
	}
	
	//------------------------------------------------------------------------------
	//                                Exported
	//------------------------------------------------------------------------------
	
	public String toString()
	{
		return "TL " + id.toString();
	}
	
	/**
	 * Builds a one-line summary; for example regen on with type 0 gives "Regen ON Cont. in PLST
	 * From " plus the reference timecode and the output text. Any nonzero type prints CLIPS.
	 */
	public String getParamDescription()
	{
		String desc = "Regen " + (tcRegenOn ? "ON" : "OFF");
		desc += " Cont. in " + (tcRegenType == 0 ? "PLST" : "CLIPS");
		desc += " From " + regenRefTimecode.toString();
		desc += " In " + TcRegenOutput.toString(tcRegenOutput);
		return desc;
	}
	
	//------------------------------------------------------------------------------
	//                               Public access
	//------------------------------------------------------------------------------	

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
		// Delegates to the id, so a header whose id was set to null throws NullPointerException
		// here and in the other id accessors.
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
	
	public void setUmId(String uid)
	{
		this.umId = uid;
	}
	
	public String getVarId()
	{
		return varId;
	}
	
	public void setVarId(String varid)
	{
		this.varId = varid;
	}

	public String getUserName()
	{
		return name;
	}
	
	public void setUserName(String name)
	{
		// A null name throws NullPointerException. A 30-character name keeps its first 24
		// characters and then loses leading and trailing spaces, so the stored name can be shorter
		// than 24.
		if (name.length() > cNameMaxLength)
			name = name.substring(0, cNameMaxLength);
		this.name = name.trim();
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

	public void setTcRegenOn(boolean tcRegenOn)
	{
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
	
	public int getNbVideoElements()
	{
		return nbVideoElements;
	}
	
	public void setNbVideoElements(int nbVideoElements)
	{
		this.nbVideoElements = nbVideoElements;
	}
	
	public int getArchiveStatus()
	{
		return archiveStatus;
	}

	public void setArchiveStatus(int archiveStatus)
	{
		this.archiveStatus = archiveStatus;
	}

	public void replaceHeaderData(TimelineHeader dslTimelineHeader)
	{
		// Fields are copied only when both headers carry the same id; otherwise nothing changes.
		// The id, trackSynchronized and nbVideoElements are never copied. The user name passes
		// through setUserName again, and the timecode and duration objects are shared by reference
		// rather than cloned.
		if (id.equals(dslTimelineHeader.id))
		{
			setUmId(dslTimelineHeader.getUmId());
			setVarId(dslTimelineHeader.getVarId());
			setUserName(dslTimelineHeader.getUserName());
			setTcRegenOn(dslTimelineHeader.isTcRegenOn());
			setTcRegenBasedOn(dslTimelineHeader.getTcRegenBasedOn());
			setTcRegenSource(dslTimelineHeader.getTcRegenSource());
			setTcRegenOutput(dslTimelineHeader.getTcRegenOutput());
			setTcRegenType(dslTimelineHeader.getTcRegenType());
			setNtscDropMode(dslTimelineHeader.getNtscDropMode());
			setRegenRefTimecode(dslTimelineHeader.getRegenRefTimecode());
			setDuration(dslTimelineHeader.getDuration());
			setArchiveStatus(dslTimelineHeader.getArchiveStatus());
		}
	}

	@Override
	public boolean equals(Object o)
	{
		boolean e = false;
		if (o != null
			&& o instanceof TimelineHeader)
		{
			TimelineHeader dslTimelineHeader = (TimelineHeader) o;
			// Only the id is compared, so headers with different names or regen settings are still
			// equal; a null id here throws NullPointerException.
			e = this.id.equals(dslTimelineHeader.id);
		}
		return e;
	}

	@Override
	public int hashCode()
	{
		// Uses the same id as equals, so equal headers always hash alike.
		return id.hashCode();
	}
	
	@Override
	public TimelineHeader clone()
	{
		TimelineHeader clone = null;
		try
		{
			// The field copy shares every reference. Cloning id, timecode and duration below gives
			// the copy its own mutable objects, while the strings can stay shared because they are
			// immutable.
			clone = (TimelineHeader) super.clone();
			if (id != null)
				clone.id = id.clone();
			if (regenRefTimecode != null)
				clone.regenRefTimecode = regenRefTimecode.clone();
			if (duration != null)
				clone.duration = duration.clone();
		}
		catch (CloneNotSupportedException e)
		{
			EvsLog.e("Timeline", "Clone Error ", e);
		}
		return clone;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(id, 0);
		dest.writeString(varId);
		dest.writeString(umId);
		dest.writeString(name);
		// Booleans are written as 1 or 0 and read back as "== 1", so any other value read in
		// becomes false.
		dest.writeInt((tcRegenOn) ? 1 : 0);
		dest.writeInt(tcRegenBasedOn);
		// Output is written before source, and the Parcel constructor reads them in the same
		// order; swapping one side would exchange the two values.
		dest.writeInt(tcRegenOutput);
		dest.writeInt(tcRegenSource);
		dest.writeInt(tcRegenType);
		dest.writeInt(ntscDropMode);
		// Written as timecode type, video standard and total fields. regenRefTimecode and duration
		// must be non-null or this throws NullPointerException.
		dest.writeInt(regenRefTimecode.getTimecodeType());
		dest.writeInt(regenRefTimecode.getVideoStandard());
		dest.writeLong(regenRefTimecode.getTotalFields());
		dest.writeInt(duration.getVideoStandard());
		dest.writeLong(duration.getTotalFields());
		dest.writeInt((trackSynchronized) ? 1 : 0);
		dest.writeInt(archiveStatus);
	}
	
	protected TimelineHeader(Parcel in)
	{
		this.id = in.readParcelable(TimelineId.class.getClassLoader());
		this.varId = in.readString();
		this.umId = in.readString();
		this.name = in.readString();
		this.tcRegenOn = in.readInt() == 1;
		this.tcRegenBasedOn = in.readInt();
		this.tcRegenOutput = in.readInt();
		this.tcRegenSource = in.readInt();
		this.tcRegenType = in.readInt();
		this.ntscDropMode = in.readInt();
		// Java evaluates arguments left to right, so this reads type, then standard, then total
		// fields, matching the write order.
		this.regenRefTimecode = new Timecode(in.readInt(), in.readInt(), in.readLong());
		this.duration = new TimecodeSpan(in.readInt(), in.readLong());
		this.trackSynchronized = in.readInt() == 1;
		this.archiveStatus = in.readInt();
	}
	
	public static final Parcelable.Creator<TimelineHeader> CREATOR = new Parcelable.Creator<TimelineHeader>()
	{
		@Override
		public TimelineHeader createFromParcel(Parcel source)
	    {
	        return new TimelineHeader(source);
	    }
	
	    @Override
	    public TimelineHeader[] newArray(int size)
	    {
	        return new TimelineHeader[size];
	    }
	};
	
}
