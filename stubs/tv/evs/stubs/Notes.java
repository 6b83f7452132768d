package tv.evs.stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.json.ChannelIdJsonSerializer;
import tv.evs.multicamGateway.json.ClipJsonSerializer;
import tv.evs.multicamGateway.json.ControllerJsonSerializer;
import tv.evs.multicamGateway.json.KeywordJsonSerializer;
import tv.evs.multicamGateway.json.LsmIdJsonSerializer;
import tv.evs.multicamGateway.json.LsmRemoteStateJsonSerializer;
import tv.evs.multicamGateway.json.PlayerJsonSerializer;
import tv.evs.multicamGateway.json.ServerJsonSerializer;

/**
 * Part of the stand-in for the native gateway: the JSON it sends back. Objects whose project
 * serializer writes them are written with it; the notification envelope, player states and the
 * configuration (whose serializers write nothing) by hand from the fields the readers take. In a
 * notification's Args each object starts with its discriminator (BoType, IdType or ArgType).
 */
final class Notes {

    static final ClipJsonSerializer CLIPS = new ClipJsonSerializer();
    static final ServerJsonSerializer SERVERS = new ServerJsonSerializer();
    static final ControllerJsonSerializer CONTROLLERS = new ControllerJsonSerializer();
    static final ChannelIdJsonSerializer CHANNEL_IDS = new ChannelIdJsonSerializer();
    static final PlayerJsonSerializer PLAYERS = new PlayerJsonSerializer();
    static final KeywordJsonSerializer KEYWORDS = new KeywordJsonSerializer();
    static final LsmIdJsonSerializer LSM_IDS = new LsmIdJsonSerializer();
    static final LsmRemoteStateJsonSerializer REMOTE_STATES = new LsmRemoteStateJsonSerializer();

    private Notes() {
    }

    /** The envelope every notification has; Args are positional. */
    static byte[] envelope(long ticket, int type, int event, int status, int error, int operations, Object... args) {
        return Json.write(Json.object("Ticket", ticket, "NotificationType", (long) type, "EventType", (long) event,
                "Status", (long) status, "Error", (long) error, "CacheOperationsNumber", (long) operations,
                "Args", new ArrayList<>(Arrays.asList(args))));
    }

    /** The object a serializer wrote, with the given discriminator put first. */
    static Json.Raw typed(String key, long value, byte[] json) {
        String text = new String(json, StandardCharsets.UTF_8).trim();
        String rest = text.substring(1).trim();
        return new Json.Raw(("{\"" + key + "\":" + value + (rest.equals("}") ? "" : ",") + rest)
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The object a serializer wrote, with more fields at its end. */
    static Json.Raw extended(byte[] json, Map<String, Object> more) {
        String text = new String(json, StandardCharsets.UTF_8).trim();
        String fields = Json.text(more).trim();
        fields = fields.substring(1, fields.length() - 1);
        String body = text.substring(0, text.length() - 1);
        return new Json.Raw((body + (fields.isEmpty() ? "" : "," + fields) + "}").getBytes(StandardCharsets.UTF_8));
    }

    static Object server(Server server) {
        return server == null ? null : typed("BoType", 9, SERVERS.toJson(server));
    }

    static Object controller(Controller controller) {
        if (controller == null) {
            return null;
        }
        List<Object> players = new ArrayList<>();
        for (ChannelId id : controller.getControlledPlayers()) {
            players.add(new Json.Raw(CHANNEL_IDS.toJson(id)));
        }
        return extended(CONTROLLERS.toJson(controller), Json.object("ControlledPlayers", players));
    }

    static Object clip(Clip clip) {
        return clip == null ? null : new Json.Raw(CLIPS.toJson(clip));
    }

    static Object clips(List<Clip> clips) {
        return new Json.Raw(CLIPS.toJson(clips));
    }

    static Object player(ChannelId id) {
        Player player = new Player();
        player.setId(id);
        return new Json.Raw(PLAYERS.toJson(player));
    }

    static Object channelId(ChannelId id) {
        return id == null ? null : new Json.Raw(CHANNEL_IDS.toJson(id));
    }

    static Object lsmId(LsmId id) {
        return id == null ? null : new Json.Raw(LSM_IDS.toJson(id));
    }

    static Object remoteState(LsmRemoteState state) {
        return new Json.Raw(REMOTE_STATES.toJson(state));
    }

    static Object playerState(Map<String, Object> state) {
        Map<String, Object> typed = Json.object("BoType", 17L);
        typed.putAll(state);
        return typed;
    }

    static Object keywords(List<Keyword> keywords) {
        return Json.object("ArgType", 3L, "Keywords", new Json.Raw(KEYWORDS.toJson(keywords)));
    }
}
