package tv.evs.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.json.ServerJsonSerializer;

/**
 * Part of the stand-in for the native gateway and the replay server behind it: one server of the
 * content, with its remotes (controllers) and players, their states, its keyword table and keyword
 * files, recorders, applications to download, web configuration values and FTP users. The server
 * description itself is read with the project's ServerJsonSerializer.
 */
final class ServerState {

    /** The keys of a server object that ServerJsonSerializer reads. */
    private static final String[] SERVER_KEYS = {"ObjectId", "SerialNumber", "SDTINumber", "ServerName",
            "MtpcIpAddress", "Gbe1IpAddress", "Gbe2IpAddress", "Type", "NetMachineType", "BaseConfig", "Version",
            "MulticamVersion", "UCodeVersion", "VideoStandard", "MainServer", "Controllers"};

    final Map<String, Object> content;
    final Server server;
    final int serial;
    /** Players by number: their state as the gateway reports it (BoType 17 fields). */
    final Map<Integer, Map<String, Object>> playerStates = new LinkedHashMap<>();
    /** Remote state of each controller, by controller number. */
    final Map<Integer, LsmRemoteState> remoteStates = new LinkedHashMap<>();
    final List<Keyword> keywords = new ArrayList<>();
    final Map<String, List<Keyword>> keywordFiles = new LinkedHashMap<>();
    int encodingMode;

    ServerState(Map<String, Object> content, long objectId, Counter objectIds) {
        this.content = content;
        serial = Json.integer(content.get("SerialNumber"), 0);

        Map<String, Object> description = new LinkedHashMap<>();
        for (String key : SERVER_KEYS) {
            if (content.containsKey(key)) {
                description.put(key, content.get(key));
            }
        }
        description.put("ObjectId", objectId);
        List<Object> controllers = new ArrayList<>();
        for (Object item : Json.list(content.get("Controllers"))) {
            Map<String, Object> controller = new LinkedHashMap<>(Json.map(item));
            controller.put("ObjectId", objectIds.next());
            controller.put("ServerId", serial);
            List<Object> players = new ArrayList<>();
            for (Object player : Json.list(controller.get("ControlledPlayers"))) {
                players.add(channelId(Json.map(player)));
            }
            controller.put("ControlledPlayers", players);
            controllers.add(controller);
        }
        description.put("Controllers", controllers);
        server = new Server();
        new ServerJsonSerializer().fromJson(Json.write(description), server);

        for (Object item : Json.list(content.get("Players"))) {
            Map<String, Object> player = Json.map(item);
            Map<String, Object> state = Json.object("Status", 2L, "ClipUmIdOnAir", "", "ClipUmIdPrvOnAir", "",
                    "TimelineNumberOnAir", 0L, "ServerIdOfTimelineOnAir", 0L, "ElemPosTimelineOnAir", -1L,
                    "SpeedNumerator", 0L, "SpeedDenominator", 1L, "Mode", 0L);
            // The player's LTC and user timecodes, keyed as the channel-state reader takes them.
            state.putAll(Json.object("LtcVideo_Standard", (long) server.getVideoStandard(), "LtcTimecode_Type", 0L,
                    "LtcTimecode_Fields", 0L, "UserTimecode_Standard", (long) server.getVideoStandard(),
                    "UserTimecode_Type", 1L, "UserTimecode_Fields", 0L));
            state.putAll(Json.map(player.get("State")));
            playerStates.put(Json.integer(player.get("Number"), 0), state);
        }
        for (Controller controller : server.getControllers()) {
            LsmRemoteState remote = new LsmRemoteState();
            remote.setServerId(serial);
            remote.setPageNumber(1);
            remote.setBankNumber(1);
            remoteStates.put(controller.getNumber(), remote);
        }
        for (Object item : Json.list(content.get("Keywords"))) {
            keywords.add(keyword(Json.map(item), objectIds));
        }
        for (Map.Entry<String, Object> file : Json.map(content.get("KeywordFiles")).entrySet()) {
            List<Keyword> list = new ArrayList<>();
            for (Object item : Json.list(file.getValue())) {
                list.add(keyword(Json.map(item), objectIds));
            }
            keywordFiles.put(file.getKey(), list);
        }
    }

    private Map<String, Object> channelId(Map<String, Object> player) {
        return Json.object("IdType", 5L, "Number", player.get("Number"),
                "ServerId", player.containsKey("ServerId") ? player.get("ServerId") : (Object) (long) serial);
    }

    private static Keyword keyword(Map<String, Object> item, Counter objectIds) {
        Keyword keyword = new Keyword(Json.integer(item.get("Number"), 0), Json.string(item.get("Keyword")));
        keyword.setObjectId(objectIds.next());
        return keyword;
    }

    String address() {
        return server.getMtpcIpAddress();
    }

    /** The controllers a remote of the LSM kind (types 3, 18, 19), in order: index i is remote i. */
    List<Controller> lsmControllers() {
        List<Controller> lsm = new ArrayList<>();
        for (Controller controller : server.getControllers()) {
            int type = controller.getType();
            if (type == 3 || type == 18 || type == 19) {
                lsm.add(controller);
            }
        }
        return lsm;
    }

    /** The player a command without a channel acts on: the first one the controller drives. */
    ChannelId firstPlayer(Controller controller) {
        if (controller != null && !controller.getControlledPlayers().isEmpty()) {
            return controller.getControlledPlayers().get(0);
        }
        return null;
    }

    Map<String, Object> section(String name) {
        return Json.map(content.get(name));
    }

    List<Object> list(String name) {
        return Json.list(content.get(name));
    }

    /** A plain rising counter (object ids, handles, tickets). */
    static final class Counter {
        private long last;

        Counter(long first) {
            last = first - 1;
        }

        synchronized long next() {
            return ++last;
        }
    }
}
