/*
 * Snapshot of one server connection: the server, the optional controller and its LSM index, a
 * status code from ServerConnectionStatus, and the disconnection reason, sync progress and error
 * code that go with it. Instances cross Android component boundaries as Parcelables, and toString
 * turns the status code into a readable line. Three constructors fill different subsets of the
 * fields. The copy constructor shares the server and controller objects with its source, while
 * clone gives the copy its own clones of both. setServerConnectionStatus is the only way to change
 * a state after construction.
 */
package tv.evs.commons.connectionService;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.ErroCode;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.Server;

/**
 * This class contains the current connection state of a server
 */
public class ServerConnectionState implements Cloneable,Parcelable {

    private Server server;
    /**
     * Null when no controller is attached; isLocalServer reports exactly this.
     */
    private Controller controller = null;

    /**
     * The LSM index if a controller is used, -1 if no controller is used.
     */
    private int LSMIndex = -1;
    
    /**
     * The connection status of the server.
     * @see ServerConnectionStatus
     */
    private int serverConnectionStatus;
    /**
     * If the disconnection is because a disconnection is requested, this data contains
     * the disconnection reason.
     * @see ServerDisconnectionReason
     */
    private int serverDisconnectionReason = 0;


    /**
     * The percentage of progression if the status is 'Synchronizing in Progress'
     */
    private int synchronisationProgress = 0;
    /**
     * If the connection status is ConnectionError or Sync Lost, this error represents the cause of the error.
     * @see ErroCode
     */
    private int error = 0;

    /**
     * Copies references, so the new state and its source see the same Server and Controller
     * objects; use clone for independent ones.
     */
    public ServerConnectionState(ServerConnectionState serverConnectionState) {
        server = serverConnectionState.server;
        controller = serverConnectionState.controller;
        LSMIndex = serverConnectionState.LSMIndex;
        serverConnectionStatus = serverConnectionState.serverConnectionStatus;
        serverDisconnectionReason = serverConnectionState.serverDisconnectionReason;
        synchronisationProgress = serverConnectionState.synchronisationProgress;
        error = serverConnectionState.error;
    }


    /**
     * Leaves serverDisconnectionReason and synchronisationProgress at their initial value of 0.
     */
    public ServerConnectionState(Server server, Controller controller,
                                 int LSMIndex,
                                 int serverConnectionStatus, int error) {
        this.server = server;
        this.controller = controller;
        this.LSMIndex = LSMIndex;
        this.serverConnectionStatus = serverConnectionStatus;
        this.error = error;
    }

    /**
     * Leaves synchronisationProgress at 0, so toString shows 0% if the status is
     * SynchronizationInProgress.
     */
    public ServerConnectionState(Server server, Controller controller,
            int LSMIndex,
            int serverConnectionStatus,int serverDisconnectionReason,
            int error) {
        this.server = server;
        this.controller = controller;
        this.LSMIndex = LSMIndex;
        this.serverConnectionStatus = serverConnectionStatus;
        this.serverDisconnectionReason=serverDisconnectionReason;
        this.error = error;
    }
    
    public ServerConnectionState(Server server, Controller controller,
            int LSMIndex,
            int serverConnectionStatus,int serverDisconnectionReason,
            int synchronisationProgress,int error) {
        this.server = server;
        this.controller = controller;
        this.LSMIndex = LSMIndex;
        this.serverConnectionStatus = serverConnectionStatus;
        this.serverDisconnectionReason=serverDisconnectionReason;
        this.synchronisationProgress=synchronisationProgress;
        this.error = error;
    }

    public int getServerConnectionStatus() {
        return serverConnectionStatus;
    }

    public Server getServer() {
        return server;
    }

    /**
     * A state counts as local exactly when a controller was supplied.
     */
    public boolean isLocalServer() {
        return controller!=null;
    }

    public Controller getController() {
        return controller;
    }

    public int getLSMIndex() {
        return LSMIndex;
    }

    public int getSynchronisationProgress() {
        return synchronisationProgress;
    }

    public int getError() {
        return error;
    }

    public String getErrordescription() {
        return ErroCode.toString(error);
    }
    public int getServerDisconnectionReason()
    {
        return serverDisconnectionReason;
    }

    @Override
    public String toString() {
        // Example: with LSM index 1, status SynchronizationInProgress and progress 40, the result
        // is the server text, then " (" + the controller's user string + " - index #1)", then "
        // synchronizing (40%)".
        String description = server.toString();

        if (controller != null) {
            description += " ("+controller.toUserString() + " - index #"
                    + Integer.toString(LSMIndex)+")";
        }

        // Statuses with no case here, such as SynchronizationNotApplied (8), add nothing after the
        // server and controller part.
        switch (getServerConnectionStatus()) {
        case ServerConnectionStatus.ConnectionPending:
            description += " connection pending..";
            break;

        case ServerConnectionStatus.Connecting:
            description += " connecting..";
            break;

        case ServerConnectionStatus.Synchronized:
            description += " connected";
            break;

        case ServerConnectionStatus.SynchronizationInProgress:
            description += " synchronizing ("+Integer.toString(synchronisationProgress)+"%)";
            break;

        case ServerConnectionStatus.ConnectionError:
            description += " connection failed";
            // The cause text is appended only for a non-zero error, whereas SynchronizationLost
            // always appends ErroCode's text for its error code.
            if (error != 0) {
                description += " - " + ErroCode.toString(error);
            }
            break;

        case ServerConnectionStatus.SynchronizationLost:
            description += " sync. lost - " + ErroCode.toString(error);
            break;

        case ServerConnectionStatus.DisconnectionPending:
            description += " disconnecting.. - "+ServerDisconnectionReason.toString(serverDisconnectionReason);
            break;

        case ServerConnectionStatus.Disconnected:
            description += " disconnected - "+ServerDisconnectionReason.toString(serverDisconnectionReason);
            break;

        }
        return description;
    }


    @Override
    public ServerConnectionState clone() {
        ServerConnectionState o = null;
        try {
            // super.clone copies the int fields; server and controller are then replaced by their
            // own clones. If CloneNotSupportedException is thrown, the error is logged and o stays
            // null, so null is returned.
            o = (ServerConnectionState) super.clone();
            if(server != null){
                o.server = server.clone();
            }
            if(controller != null){
                o.controller = (Controller) controller.clone();
            }
        } catch (CloneNotSupportedException e) {
            EvsLog.e("ServerConnectionState","Clone Error", e);
        }
        return o;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }
    /**
     * The write order here must match the read order in ServerConnectionState(Parcel): server,
     * controller, LSM index, status, disconnection reason, progress, error.
     */
    @Override
    public void writeToParcel(Parcel parcel, int arg1) {

        parcel.writeValue(server);
        // writeValue records the value's type and also accepts null, so a state without a
        // controller can be written and read back.
        parcel.writeValue(controller);
        parcel.writeInt(LSMIndex);
        parcel.writeInt(serverConnectionStatus);
        parcel.writeInt(serverDisconnectionReason);
        parcel.writeInt(synchronisationProgress);
        parcel.writeInt(error);
    }

    /**
     * Android finds this public static field by its name CREATOR and uses it to rebuild instances
     * on the receiving side.
     */
    public static final Parcelable.Creator<ServerConnectionState> CREATOR
            = new Parcelable.Creator<ServerConnectionState>() {
        public ServerConnectionState createFromParcel(Parcel in) {
            return new ServerConnectionState(in);
        }

        public ServerConnectionState[] newArray(int size) {
            return new ServerConnectionState[size];
        }
    };

    private ServerConnectionState(Parcel in) {
        // readValue needs a class loader that can load the stored type; each read below must
        // follow the same order as writeToParcel.
        server = (Server)in.readValue(Server.class.getClassLoader());
        controller = (Controller)in.readValue(Controller.class.getClassLoader());
        LSMIndex = in.readInt();
        serverConnectionStatus = in.readInt();
        serverDisconnectionReason = in.readInt();
        synchronisationProgress = in.readInt();
        error = in.readInt();
    }

    /**
     * Changes only the status code; the error, reason and progress keep their old values, so
     * callers must build a new state when those should change too.
     */
    public void setServerConnectionStatus(int serverConnectionStatus) {
        this.serverConnectionStatus = serverConnectionStatus;
    }
}
