/*
 * Holds a channel setup as two lists, players and controllers, that can be deep-cloned and sent
 * through a Parcel. Only players go into the Parcel: writeToParcel writes the player list and the
 * Parcel constructor reads it back, while controllers come out as a new empty list. A parcelled
 * copy therefore loses its controllers. toString describes the controllers only.
 */
package tv.evs.multicamGateway.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.ControllerType;

public class ChannelConfig implements Parcelable, Cloneable {
	
	private ArrayList<Controller> controllers;
	private ArrayList<Player> players;
	
	public ChannelConfig() {
		super();		
		this.players = new ArrayList<Player>();
		this.controllers = new ArrayList<Controller>();
	}
	
	/**
	 * readArrayList needs Player's class loader to rebuild the list elements on the receiving
	 * side.
	 */
	private ChannelConfig(Parcel in) {
	    this.players = in.readArrayList(Player.class.getClassLoader());		
	    // Controllers are not parcelled
	    this.controllers = new ArrayList<Controller>();
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this config directly.
	 */
	public ArrayList<Player> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<Player> players) {
        this.players = players;
    }
    
    public ArrayList<Controller> getControllers() {
        return controllers;
    }

    public void setControllers(ArrayList<Controller> controllers) {
        this.controllers = controllers;
    }	
	
    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(players);
    }
    
    public static final Parcelable.Creator<ChannelConfig> CREATOR = new Parcelable.Creator<ChannelConfig>() {
        public ChannelConfig createFromParcel(Parcel in) {
            return new ChannelConfig(in);
        }

        public ChannelConfig[] newArray(int size) {
            return new ChannelConfig[size];
        }
    };	
    
    @Override
    public String toString() {
        String str = "";
        // An empty list prints <No controllers>. Each listed controller is followed by ", ", so a
        // non-empty result ends with that separator. If every controller is of the no-controller
        // type, the result is an empty string.
        if (controllers.size() == 0) {
            str += "<No controllers>";
        } else {
            for (Controller controller : controllers) {
                if (controller.getType() == ControllerType.ControllerTypeNoController) {
                    // Controllers of type 2 are not listed
                } else {
                    str += controller.toString() + ", ";
                }
            }
        }
        return str;
    }

	/**
	 * First copies shallowly, then replaces both lists with new lists of cloned elements, so the
	 * copy shares no list with the original. If the shallow clone throws, the error is logged and
	 * null is returned. A null list throws NullPointerException in its loop.
	 */
	public ChannelConfig clone() {
		ChannelConfig cloned = null;
		try {
			cloned = (ChannelConfig) super.clone();
			
            cloned.players = new ArrayList<Player>();
            for (Player player : players) {
            	cloned.players.add((Player) player.clone());                
            }

            cloned.controllers = new ArrayList<Controller>();
            for (Controller ctlr : controllers) {
            	cloned.controllers.add(ctlr.clone());
            }		 					
		} 
		catch (CloneNotSupportedException e) {
			EvsLog.e("ChannelConfig", "Clone Error ", e);
		}
		return cloned;
	}
}
