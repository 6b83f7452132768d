/*
 * Holds the description of one server: serial and SDTI numbers, a name, three network addresses,
 * type and configuration codes, version strings, a video standard, a main-server flag and its
 * Controller list. It extends AbstractPersistent, whose objectId is carried when the object is
 * parceled. clone gives a copy whose controller list holds clones of each Controller.
 * writeToParcel and the private Parcel constructor move the object between Android components and
 * must read and write fields in the same order. getDescription and toString build readable labels,
 * falling back to other fields when the name is empty.
 */
package tv.evs.multicamGateway.data.server;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.AbstractPersistent;
import tv.evs.multicamGateway.ProductVersion;

public class Server extends AbstractPersistent implements Cloneable, Parcelable {
    /**
     * Created by the constructors and rebuilt by clone and the Parcel constructor. getControllers
     * hands out this same list, so a caller who changes it changes the server.
     */
    private ArrayList<Controller> controllersArray;
    private int serialNumber = -1;
    private int sdtiNumber = 0;
    /**
     * Starts empty rather than null so that toString and getDescription can call equals on it
     * directly.
     */
    private String serverName = "";
    private String mtpcIpAddress;
    private String gbe1IpAddress;
    private String gbe2IpAddress;
    private int type = 0;
    private int netMachineType = 1;
    private int baseConfig = 1;
    /**
     * setMulticamVersion replaces null with a new ProductVersion, and writeToParcel calls toString
     * on this value.
     */
    private ProductVersion multicamVersion = new ProductVersion();
    private String version;
    private String uCodeVersion;
    private int videoStandard = 0;
    private boolean mainServer = false;

    /**
     * Only public constructors create the controller list; Server() passes serial 0, which
     * getDescription and isValid treat as having no serial number.
     */
    public Server(int serialNumber) {
        this.serialNumber = serialNumber;

        controllersArray = new ArrayList<Controller>();
    }

    public Server() {
        this(0);
    }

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
        // Trims the name, so a name made only of spaces becomes empty and getDescription then
        // falls back to the serial number; a null argument throws NullPointerException.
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

    public void setGbe1IpAddress(String gbe1IpAddress) {
        this.gbe1IpAddress = gbe1IpAddress;
    }

    public String getGbe2IpAddress() {
        return gbe2IpAddress;
    }

    public void setGbe2IpAddress(String gbe2IpAddress) {
        this.gbe2IpAddress = gbe2IpAddress;
    }

    public ProductVersion getMulticamVersion() {
        return multicamVersion;
    }

    public void setMulticamVersion(ProductVersion multicamVersion) {
        // A null argument is replaced by a new ProductVersion.
        if (multicamVersion == null)
            this.multicamVersion = new ProductVersion();
        else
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
        return videoStandard;
    }

    public boolean isMainServer() {
        return mainServer;
    }

    public void setMainServer(boolean mainServer) {
        this.mainServer = mainServer;
    }

    public void setVideoStandard(int videoStandard) {
        this.videoStandard = videoStandard;
    }

    public ArrayList<Controller> getControllers() {
        return controllersArray;
    }

    public int getNbControllers_obsolete() {
        return controllersArray.size();
    }

    @Override
    public String toString() {
        // For serial 1234 and name "A" this gives the address followed by " - SN#1234 (A)"; a null
        // address is printed as "null".
        String serverInfo = mtpcIpAddress + " - SN#" + Integer.toString(serialNumber);

        if (!serverName.equals("")) {
            serverInfo += " (" + serverName + ")";
        }

        return serverInfo;
    }

    /**
     * @return Server Name if set, otherwise Serial Number if greater than 0, otherwise mtpc address if set, otherwise "000000"
     */
    public String getDescription() {
        // Example: with an empty name, serial 0 and a null address, all checks fail and "000000"
        // is returned.
        String default_description = "000000";

        String description = getServerName();
        if (description.equals(""))
        {
            // Only a positive serial is used, so 0 and negative values fall through to the
            // address.
            if (getSerialNumber() > 0)
            {
                description = Integer.toString(getSerialNumber());
            }
            else if (mtpcIpAddress != null && !mtpcIpAddress.isEmpty())
            {
                description = mtpcIpAddress;
            }
            else
            {
                description = default_description;
            }
        }

        return description;
    }

    /**
     * @return SDTI number formatted on two digits
     */
    public String getSdtiDescription() {

        // Pads to at least two digits: 7 gives "07", and 123 stays "123".
        String description = String.format("%02d", getSdtiNumber());

        return description;
    }

    /***
     * Check if a Server is Valid or not;
     * A server is valid if getMtpcIpAddress and getSerialNumber returns respectively not null and > 0;
     * @param server
     * @return true if server is valid
     */
    public static boolean isValid(Server server) {
        // Only null is rejected for the address, so an empty address string still counts as valid
        // when the serial is positive.
        return server != null && server.getMtpcIpAddress() != null && server.getSerialNumber() > 0;
    }

    /*** implements Cloneable ***/
    @Override
    public Server clone() {
        Server clone = null;
        try {
            // super.clone copies every field shallowly, so strings and the ProductVersion are
            // shared with the original.
            clone = (Server) super.clone();

            // Replaced with a new list of cloned controllers so that changing the copy's
            // controllers leaves the original untouched.
            clone.controllersArray = new ArrayList<Controller>();
            for (Controller c : controllersArray) {
                clone.controllersArray.add(c.clone());
            }
        } catch (CloneNotSupportedException e) {
            // When cloning fails, the error is logged and null is returned.
            EvsLog.e("Server", "Clone Error ", e);
        }

        return clone;
    }

    /*** implements Parcelable ***/

    private Server(Parcel p) {
        // Reads fields in exactly the order writeToParcel writes them; any change to one method
        // must be made in the other as well.
        objectId = p.readLong();
        serialNumber = p.readInt();
        sdtiNumber = p.readInt();
        serverName = p.readString();
        mtpcIpAddress = p.readString();
        gbe1IpAddress = p.readString();
        gbe2IpAddress = p.readString();
        type = p.readInt();
        netMachineType = p.readInt();
        baseConfig = p.readInt();
        version = p.readString();
        // The version travels as its string form and is rebuilt here with ProductVersion.Parse.
        multicamVersion = ProductVersion.Parse(p.readString());
        uCodeVersion = p.readString();
        videoStandard = p.readInt();
        // The flag is sent as an int, where 1 means true and any other value means false.
        mainServer = p.readInt() == 1;

        // The count written first tells how many controllers to read; Controller's class loader is
        // used to create each one.
        int nbControllers = p.readInt();
        controllersArray = new ArrayList<Controller>();
        for (int i = 0; i < nbControllers; i++) {
            controllersArray.add((Controller) p.readParcelable(Controller.class.getClassLoader()));
        }
    }

    /**
     * Android looks up this CREATOR field to rebuild a Server from a Parcel and to allocate arrays
     * of Server.
     */
    public static final Parcelable.Creator<Server> CREATOR
            = new Parcelable.Creator<Server>() {
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        public Server[] newArray(int size) {
            return new Server[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(objectId);
        dest.writeInt(serialNumber);
        dest.writeInt(sdtiNumber);
        dest.writeString(serverName);
        dest.writeString(mtpcIpAddress);
        dest.writeString(gbe1IpAddress);
        dest.writeString(gbe2IpAddress);
        dest.writeInt(type);
        dest.writeInt(netMachineType);
        dest.writeInt(baseConfig);
        dest.writeString(version);
        dest.writeString(multicamVersion.toString());
        dest.writeString(uCodeVersion);
        dest.writeInt(videoStandard);
        dest.writeInt(mainServer ? 1 : 0);

        // The size goes first so that the reader knows how many readParcelable calls to make.
        dest.writeInt(controllersArray.size());
        for (Parcelable c : controllersArray) {
            dest.writeParcelable(c, 0);
        }
    }
    /*** Parcelable ***/
}
