package tv.evs.multicamGateway.data.server;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.AbstractPersistent;
import tv.evs.multicamGateway.data.channels.ChannelId;

/**
 * This class groups means of controlling of a {@link Server}.<br/>
 * It inherits of {@link AbstractPersistent} to allow easy use within caches.
 * 
 */
public class Controller extends AbstractPersistent implements Cloneable, Parcelable {

	/** Defines the number of controller. */
	private int number;
	/** Specifies the controller type (see {@link ControllerType}) */
	private int type;
	/**
	 * Contains a list of PGM (see {@link ChannelId}) controlled with this controller
	 */
	private List<ChannelId> controlledPlayers = new ArrayList<ChannelId>();
	/**
	 * Holds the server id (==serial number).
	 */
	private long serverId;

	/** Default constructor */
	public Controller() {
		super();
	}

	/**
	 * Parcel constructor. Used by {@link #CREATOR}
	 * 
	 * @param in
	 */
	private Controller(Parcel in) {
		// Order must match writeToParcel: objectId, serverId, number, type. controlledPlayers is
		// not parceled, so an unparceled controller has the empty list from the field initializer.
		objectId = in.readLong();
		serverId = in.readLong();
		number = in.readInt();
		type = in.readInt();
	}

	/**
	 * Set the controller number
	 * 
	 * @param number
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * Get the controller number
	 * 
	 * @return number
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * Get the server id (== serial number).
	 * 
	 * @return the server id
	 */
	public long getServerId() {
		return serverId;
	}

	/**
	 * Set the server id.
	 * 
	 * @param id32bits
	 */
	public void setServerId(long id32bits) {
		serverId = id32bits;
	}

	/**
	 * Get the controller type (see {@link ControllerType}).
	 * 
	 * @return an integer value
	 */
	public int getType() {
		return type;
	}

	/**
	 * Set the controller type (see {@link ControllerType})
	 * 
	 * @param type1
	 */
	public void setType(int type1) {
		type = type1;
	}

	/**
	 * Get all the controlled channels (== program) (see {@link ChannelId}).
	 * 
	 * @return a {@link List} of {@link ChannelId}
	 */
	public List<ChannelId> getControlledPlayers() {
		// Returns the live list; changes made by the caller affect this controller.
		return controlledPlayers;
	}

	/**
	 * Set all the controlled channels (see {@link ChannelId}).
	 * 
	 * @param controlledPlayers
	 */
	public void setControlledPlayers(List<ChannelId> controlledPlayers) {
		// The reference is stored as given; a null list makes toString throw NullPointerException.
		this.controlledPlayers = controlledPlayers;
	}

	@Override
	public String toString() {
		// Example: type 3, number 1, players 2 and 5 give "Remote #1< Pgm2 Pgm5>".
		String controllerString = ControllerType.toString(type) + " #" + Integer.toString(number);
		if (controlledPlayers.size() == 0) {
			controllerString += "<NoPgms>";
		} else {
			controllerString += "<";
			for (ChannelId id : controlledPlayers) {
				controllerString += " Pgm" + Integer.toString(id.getNumber());
			}
			controllerString += ">";
		}
		return controllerString;
	}

	/**
	 * Print controller description to an user.
	 * 
	 * @return a string {@code String}.
	 */
	public String toUserString() {
		// Example: type 18, number 2 gives "RS422 #2 Nano".
		String controllerString = "RS422 #" + Integer.toString(number);
		switch (type) {
		case ControllerType.ControllerTypeEvsRemote:
			controllerString += " Remote";
			break;
		case ControllerType.ControllerTypeXtNanoRemote:
			controllerString += " Nano";
			break;
		case ControllerType.ControllerTypeXSenseRemote:
			controllerString += " XSense";
			break;
		default:
			controllerString += " " + ControllerType.toString(type);
			break;
		}
		return controllerString;
	}

	/**
	 * Clones a controller
	 * 
	 * @return a clone copy of the controller
	 */
	@Override
	public Controller clone() {
		Controller clone = null;

		try {
			// Shallow copy
			clone = (Controller) super.clone();
			// The player list is re-created so the clone does not share it
			if (controlledPlayers != null) {
				clone.controlledPlayers = new ArrayList<ChannelId>(controlledPlayers);
			}
		} catch (CloneNotSupportedException e) {
			EvsLog.e("Controller", "Clone Error ", e);
		}

		return clone;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this order or these types must be mirrored in the parcel constructor.
		dest.writeLong(objectId);
		dest.writeLong(serverId);
		dest.writeInt(number);
		dest.writeInt(type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Needed for parcelable object */
	public static final Parcelable.Creator<Controller> CREATOR = new Parcelable.Creator<Controller>() {
		@Override
		public Controller createFromParcel(Parcel in) {
			return new Controller(in);
		}

		@Override
		public Controller[] newArray(int size) {
			return new Controller[size];
		}
	};
}
