/*
 * Holds one server's identity, network addresses, versions, configuration codes and attached
 * controllers, as a cacheable object that can be copied and sent through an Android Parcel. The
 * int fields type, netMachineType and baseConfig hold codes from ServerType, NetMachineType and
 * BaseConfig. clone copies the fields and rebuilds the controller list from clones of each
 * controller, so the copy's list can change independently. writeToParcel and the private Parcel
 * constructor must keep the same field order, because the parcel carries values by position with
 * no names.
 */
package tv.evs.clientMulticam.data.server;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.AbstractPersistent;

public class Server extends AbstractPersistent implements Cloneable, Parcelable {

    private int serialNumber;

    private int sdtiNumber;

    /**
     * Starts empty, so getDescription falls back to the serial number until a name is set.
     */
    private String serverName = "";

    /**
     * Starts as the none type, alongside the client machine role and the unknown base
     * configuration, until setters or a parcel fill them in.
     */
    private int type = ServerType.ServerTypeNone;

    private int netMachineType = NetMachineType.NetMachineTypeClient;

    private int baseConfig = BaseConfig.BaseConfigTypeUnknown;

    /**
     * Version strings and IP addresses start null; writeString carries nulls through the parcel.
     */
    private String version;

    private String uCodeVersion;

    private String mtpcIpAddress;

    private String gbe1IpAddress;

    private String gbe2IpAddress;

    private int videoStandard = 0;

    private String multicamVersion;

    private ArrayList<Controller> controllersArray;

    public Server(int serialNumber) {
        this.serialNumber = serialNumber;
        // Gives the new server an empty, non-null controller list, which clone and writeToParcel
        // iterate without a null check.
        this.controllersArray = new ArrayList<Controller>();
    }

    public Server() {
        // Serial 0 means unset; getDescription then shows 000000 when no name is set.
        this(0);
    }

    /* GETTER / SETTER */

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getSdtiNumber() {
        return sdtiNumber;
    }

    public void setSdtiNumber(int sdtiNumber) {
        this.sdtiNumber = sdtiNumber;
    }

    public int getNetMachineType() {
        return netMachineType;
    }

    public void setNetMachineType(int netMachineType) {
        this.netMachineType = netMachineType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        // Trims surrounding whitespace, so a name of only spaces becomes empty and getDescription
        // falls back to the serial number.
        this.serverName = serverName.trim();
    }

    public String getMtpcIpAddress() {
        return mtpcIpAddress;
    }

    public void setMtpcIpAddress(String mtpcIpAddress) {
        this.mtpcIpAddress = mtpcIpAddress;
    }

    public String getGbe1IpAddress() {
        return gbe1IpAddress;
    }

    public void setGbe1IpAddress(String gbe1IpAdresse) {
        this.gbe1IpAddress = gbe1IpAdresse;
    }

    public String getGbe2IpAddress() {
        return gbe2IpAddress;
    }

    public void setGbe2IpAddress(String gbe2IpAdresse) {
        this.gbe2IpAddress = gbe2IpAdresse;
    }

    public String getMulticamVersion() {
        return multicamVersion;
    }

    public void setMulticamVersion(String multicamVersion) {
        this.multicamVersion = multicamVersion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBaseConfig() {
        return baseConfig;
    }

    public void setBaseConfig(int baseConfig) {
        this.baseConfig = baseConfig;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getuCodeVersion() {
        return uCodeVersion;
    }

    public void setuCodeVersion(String uCodeVersion) {
        this.uCodeVersion = uCodeVersion;
    }

    public int getVideoStandard() {
        return this.videoStandard;
    }

    public void setVideoStandard(int videoStanard) {
        this.videoStandard = videoStanard;
    }

    /**
     * @return all controllers connected to this server
     */
    public ArrayList<Controller> getControllers() {
        // Returns the live list, not a copy: adding or removing through it changes this server and
        // what writeToParcel sends.
        return this.controllersArray;
    }

    public boolean isBaseConfigReplayOnly() {
        return (this.baseConfig == BaseConfig.BaseConfigTypeLsmReplayOnly);
    }

    public boolean isBaseConfigMulticamLsm() {
        return (this.baseConfig == BaseConfig.BaseConfigTypeMulticamLsm);
    }

    @Override
    public String toString() {
        // For example, name "Studio A" with serial 12345 gives "Studio A - 12345".
        return serverName + " - " + Integer.toString(serialNumber);
    }

    public String getDescription() {
        String result;
        result = this.getServerName();
        // Falls back only when the trimmed name is empty: serial 12345 gives "12345", and serial 0
        // or negative gives the fixed "000000".
        if(result.equals("")) {
            if (this.getSerialNumber() > 0) {
                result = Integer.toString(this.getSerialNumber());
            } else {
                result = "000000";
            }
        }
        return result;
    }

    /**
     * String.format without a locale uses the default one, hence the lint suppression; %02d pads
     * to two digits, so 7 gives "07" while 123 stays "123".
     */
    @SuppressLint("DefaultLocale")
    public String getSdtiDescription() {
        return String.format("%02d", this.getSdtiNumber());
    }

    @Override
    public Server clone() {
        Server s = null;
        try {
            // super.clone copies fields shallowly and would share the controller list, so the next
            // lines replace it with a new list of cloned controllers.
            s = (Server)super.clone();
            s.controllersArray = new ArrayList<Controller>();
            for(Controller c : this.controllersArray) {
                s.controllersArray.add(c.clone());
            }
        } catch (CloneNotSupportedException e) {
            // On failure the error is logged and null is returned instead of throwing.
            EvsLog.e("Server", "Clone Error ", e);
        }
        return s;
    }

    /* Parcelable interface. */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Server> CREATOR = new Parcelable.Creator<Server>() {
        public Server createFromParcel(Parcel parcel) {
            return new Server(parcel);
        }

        public Server[] newArray(int numberOfServers) {
            return new Server[numberOfServers];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // objectId from AbstractPersistent goes first so the cache identity survives the trip;
        // every write below must match the Parcel constructor's reads in order.
        dest.writeLong(this.objectId);
        dest.writeInt(this.serialNumber);
        dest.writeInt(this.sdtiNumber);
        dest.writeString(this.serverName);
        dest.writeString(this.mtpcIpAddress);
        dest.writeString(this.gbe1IpAddress);
        dest.writeString(this.gbe2IpAddress);
        dest.writeInt(this.type);
        dest.writeInt(this.netMachineType);
        dest.writeInt(this.baseConfig);
        dest.writeString(this.version);
        dest.writeString(this.multicamVersion);
        dest.writeString(this.uCodeVersion);
        dest.writeInt(videoStandard);
        // The count precedes the controllers so the reader knows how many readParcelable calls to
        // make.
        dest.writeInt(this.controllersArray.size());
        for (Controller c : this.controllersArray) {
            dest.writeParcelable(c, 0);
        }
    }

    /**
     * Reached through CREATOR; reads exactly what writeToParcel wrote, in the same order.
     */
    private Server(Parcel in) {
        this.objectId = in.readLong();
        this.serialNumber = in.readInt();
        this.sdtiNumber = in.readInt();
        this.serverName = in.readString();
        this.mtpcIpAddress = in.readString();
        this.gbe1IpAddress = in.readString();
        this.gbe2IpAddress = in.readString();
        this.type = in.readInt();
        this.netMachineType = in.readInt();
        this.baseConfig = in.readInt();
        this.version = in.readString();
        this.multicamVersion = in.readString();
        this.uCodeVersion = in.readString();
        this.videoStandard = in.readInt();
        int nbControllers = in.readInt();
        this.controllersArray = new ArrayList<Controller>();
        for (int i = 0; i < nbControllers; i++) {
            // Uses Controller's class loader so the parcel can rebuild Controller instances.
            this.controllersArray.add((Controller)in.readParcelable(Controller.class.getClassLoader()));
        }
    }
}
