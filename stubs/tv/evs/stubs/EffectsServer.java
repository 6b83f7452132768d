package tv.evs.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import tv.evs.epsioFxGateway.EpsioFxGateway;
import tv.evs.epsioFxGateway.data.EpsioFxEffect;
import tv.evs.epsioFxGateway.data.EpsioFxEffectCategory;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffectChange;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.data.EpsioFxPresetCategory;
import tv.evs.epsioFxGateway.data.EpsioFxPresetState;
import tv.evs.epsioFxGateway.json.EpsioFxEffectCategoryJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxEffectJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxElementEffectChangeJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxElementEffectJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxPresetCategoryJsonSerializer;
import tv.evs.epsioFxGateway.json.EpsioFxPresetJsonSerializer;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timeline.Element;

/**
 * Stand-in for the effects server and its gateway (the EpsioFxGateway natives of LinXApi and
 * MulticamGatewayExt, see {@link ShadowEpsioFxGateway}): one effects server described under
 * "EffectsServer" in the stand-in's content file: its "IPAddress", "ServerName", "SerialNumber",
 * "SoftwareVersion", status lights ("Status"), "EffectCategories", "PresetCategories", "Effects",
 * "Presets" (with "Favorite", "EffectEditType", a "Thumbnail" colour and the "DurationFields" an
 * element needs), the presets "PlayingOut", the "ElementEffects" of playlists, and the pace of a
 * media transfer ("TransferStepMillis") and of pending element effects ("PendingMillis"). Its
 * catalogue is an SQLite database on which the app's cursor queries run as given. Every answer is
 * computed from this state, every command changes it when called, and the notifications follow
 * from the stand-in's thread (the replay server's {@link Notifier}) once the call has returned.
 * <p>
 * Element effects: a changed slot (clip or transition) first goes pending (status 5, with the new
 * preset id, empty for a removal), then resolves to OK, NOTFOUND for an unknown preset, TOOSHORT
 * for an element (of the replay server's playlist) shorter than the preset's "DurationFields", or
 * undefined once removed. A media transfer runs in stages; a TGA must be 32 bits a pixel (RGBA)
 * and a PNG must be one; a transferred PNG becomes the preset's thumbnail. Favourites export to
 * and import from a small JSON file. {@link #loseConnection()} plays the server going away.
 */
public final class EffectsServer {

    static final String CONTENT_KEY = "EffectsServer";

    // Notification types (EpsioFx NotificationType) and object types
    private static final int CONNECTION = 1;
    private static final int SERVER_STATUS = 2;
    private static final int ELEMENT_EFFECTS = 3;
    private static final int TGA_TRANSFER = 4;
    private static final int PRESET_CHANGE = 5;
    private static final int SERVER_OBJECT = 100;
    private static final int STATUS_OBJECT = 101;
    private static final int PRESET_OBJECT = 104;

    // EpsioFxError
    private static final int NO_ERROR = 0;
    private static final int ALREADY_CONNECTED = 4;
    private static final int OPERATION_FAILED = 7;
    private static final int NOT_CONNECTED = 9;
    private static final int TRANSFER_ABORTED = 11;
    private static final int DISCONNECTED_BY_USER = 12;
    private static final int CONNECTION_LOST = 13;
    private static final int IP_CONNECTION_FAILED = 14;
    private static final int INVALID_FILE_FORMAT = 16;

    // EpsioFxPresetStatus and EpsioFxUpdatePresetStatus
    private static final int UNDEFINED = 0;
    private static final int OK = 1;
    private static final int NOTFOUND = 2;
    private static final int TOOSHORT = 3;
    private static final int PENDING = 5;
    private static final int PLAYING_OUT = 1;
    private static final int USED = 2;
    private static final int PRESET_NOT_FOUND = 3;

    /** Pace of the connection notifications, and how long element effects stay pending by default (milliseconds). */
    private static final long STEP = 30;

    private static EffectsServer current;

    private final Application application;
    private final Notifier notifier;
    private final Map<String, Object> content;
    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private final ServerState.Counter handles = new ServerState.Counter(1);
    private final ServerState.Counter tickets = new ServerState.Counter(1);
    private final Map<Long, Open> cursors = new LinkedHashMap<>();
    /** Element effects by playlist ("serverId:number"), then by element id. */
    private final Map<String, Map<Integer, EpsioFxElementEffect>> elementEffects = new LinkedHashMap<>();
    /** Thumbnails that replaced a preset's own (a transferred picture), by preset id. */
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private final Set<String> playingOut = new LinkedHashSet<>();
    private final long transferStep;
    private final long pendingTime;
    private String localIpAddress;

    // The connection: status (0 not connected, 3 synchronized) and what the app connected with.
    private int status;
    private String address = "";
    private String xtDescription = "";
    private int pgmId;
    private Transfer transfer;

    /** An open cursor: its table and query, evaluated at each read. */
    private static final class Open {
        final String table;
        final Database.Query query;

        Open(String table, Database.Query query) {
            this.table = table;
            this.query = query;
        }
    }

    /** A media transfer in progress. */
    private static final class Transfer {
        final String presetId;
        final File file;
        final int error;

        Transfer(String presetId, File file, int error) {
            this.presetId = presetId;
            this.file = file;
            this.error = error;
        }
    }

    static synchronized EffectsServer get() {
        Application app = RuntimeEnvironment.getApplication();
        if (current == null || current.application != app) {
            if (current != null) {
                current.db.close();
            }
            ReplayServer replayServer = ReplayServer.get();
            current = new EffectsServer(app, replayServer.notifier, Json.map(replayServer.content.get(CONTENT_KEY)));
        }
        return current;
    }

    /**
     * The effects server stops answering: the gateway reports the connection lost (as it does when
     * the server goes away while connected).
     */
    public static void loseConnection() {
        get().lost();
    }

    private EffectsServer(Application application, Notifier notifier, Map<String, Object> content) {
        this.application = application;
        this.notifier = notifier;
        this.content = content;
        transferStep = Json.number(content.get("TransferStepMillis"), 300);
        pendingTime = Json.number(content.get("PendingMillis"), STEP);
        for (Object id : Json.list(content.get("PlayingOut"))) {
            playingOut.add(Json.string(id));
        }
        db.execSQL("CREATE TABLE EffectCategories (ObjectId INTEGER PRIMARY KEY, Name)");
        db.execSQL("CREATE TABLE PresetCategories (ObjectId INTEGER PRIMARY KEY, Name, EffectCategoryId,"
                + " EffectCategoryName)");
        db.execSQL("CREATE TABLE Effects (ObjectId INTEGER PRIMARY KEY, EffectId, Name, CategoryId, CategoryName,"
                + " Description)");
        db.execSQL("CREATE TABLE Presets (ObjectId INTEGER PRIMARY KEY, PresetId, Name, EffectId, Effect,"
                + " PresetCategoryId, PresetCategoryName, EffectCategoryId, EffectCategoryName, Description,"
                + " Favorite, EffectEditType, Thumbnail, Media, DurationFields)");
        for (Object item : Json.list(content.get("EffectCategories"))) {
            Map<String, Object> category = Json.map(item);
            insert("EffectCategories", "ObjectId", category.get("ObjectId"), "Name", category.get("Name"));
        }
        for (Object item : Json.list(content.get("PresetCategories"))) {
            Map<String, Object> category = Json.map(item);
            Object effectCategory = category.get("EffectCategoryId");
            insert("PresetCategories", "ObjectId", category.get("ObjectId"), "Name", category.get("Name"),
                    "EffectCategoryId", effectCategory,
                    "EffectCategoryName", text("SELECT Name FROM EffectCategories WHERE ObjectId = ?", effectCategory));
        }
        for (Object item : Json.list(content.get("Effects"))) {
            Map<String, Object> effect = Json.map(item);
            Object category = effect.get("CategoryId");
            insert("Effects", "ObjectId", effect.get("ObjectId"), "EffectId", effect.get("EffectId"),
                    "Name", effect.get("Name"), "CategoryId", category,
                    "CategoryName", text("SELECT Name FROM EffectCategories WHERE ObjectId = ?", category),
                    "Description", effect.get("Description"));
        }
        for (Object item : Json.list(content.get("Presets"))) {
            Map<String, Object> preset = Json.map(item);
            Object presetCategory = preset.get("PresetCategoryId");
            String effectCategory = text("SELECT EffectCategoryId FROM PresetCategories WHERE ObjectId = ?",
                    presetCategory);
            insert("Presets", "ObjectId", preset.get("ObjectId"), "PresetId", preset.get("PresetId"),
                    "Name", preset.get("Name"), "EffectId", preset.get("EffectId"),
                    "Effect", text("SELECT Name FROM Effects WHERE EffectId = ?", preset.get("EffectId")),
                    "PresetCategoryId", presetCategory,
                    "PresetCategoryName", text("SELECT Name FROM PresetCategories WHERE ObjectId = ?", presetCategory),
                    "EffectCategoryId", effectCategory == null ? null : Long.valueOf(effectCategory),
                    "EffectCategoryName", text("SELECT Name FROM EffectCategories WHERE ObjectId = ?", effectCategory),
                    "Description", preset.get("Description"),
                    "Favorite", Boolean.TRUE.equals(preset.get("Favorite")) ? 1L : 0L,
                    "EffectEditType", preset.get("EffectEditType"),
                    "Thumbnail", preset.get("Thumbnail"), "Media", "", "DurationFields", preset.get("DurationFields"));
        }
        EpsioFxElementEffectJsonSerializer serializer = new EpsioFxElementEffectJsonSerializer();
        for (Object item : Json.list(content.get("ElementEffects"))) {
            Map<String, Object> fields = Json.map(item);
            EpsioFxElementEffect effect = new EpsioFxElementEffect();
            serializer.fromJson(Json.write(fields), effect);
            int serverId = Json.integer(fields.get("ServerId"), 0);
            int number = Json.integer(fields.get("Number"), 0);
            long length = elementLength(serverId, number, effect.getPlElementId());
            effect.setPlElementPresetState(resolved(effect.getPlElementPresetState().getPresetId(), length));
            effect.setTransitionPresetState(resolved(effect.getTransitionPresetState().getPresetId(), length));
            effects(serverId, number).put(effect.getPlElementId(), effect);
        }
    }

    private void insert(String table, Object... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i + 1 < columnsAndValues.length; i += 2) {
            String column = (String) columnsAndValues[i];
            Object value = columnsAndValues[i + 1];
            if (value == null) {
                row.putNull(column);
            } else if (value instanceof Number) {
                row.put(column, ((Number) value).longValue());
            } else {
                row.put(column, value.toString());
            }
        }
        db.insert(table, null, row);
    }

    /** The first column of the first row the SQL (with one parameter) selects, or null. */
    private String text(String sql, Object parameter) {
        try (Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(parameter)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    // ==================================================================== connection

    synchronized void setLocalIpAddress(String ipAddress) {
        localIpAddress = ipAddress;
    }

    /**
     * Connect(address, replay server address, name, serial, remote number, player, flag, client):
     * accepted (0) unless already connected; the connection notifications tell how it goes.
     */
    synchronized int connect(String ipAddress, String xtName, byte[] playerJson) {
        if (status != 0) {
            return ALREADY_CONNECTED;
        }
        address = ipAddress == null ? "" : ipAddress;
        xtDescription = xtName == null ? "" : xtName;
        pgmId = Json.integer(Json.map(Json.read(playerJson)).get("Number"), 0);
        send(0, CONNECTION, connection(1, NO_ERROR, 0));
        if (!answers(address)) {
            send(STEP, CONNECTION, connection(0, IP_CONNECTION_FAILED, 0));
            return NO_ERROR;
        }
        status = 3;
        send(2 * STEP, CONNECTION, connection(2, NO_ERROR, 0));
        send(3 * STEP, CONNECTION, connection(2, NO_ERROR, 50));
        send(4 * STEP, CONNECTION, connection(2, NO_ERROR, 100));
        send(5 * STEP, CONNECTION, connection(3, NO_ERROR, 0));
        Map<String, Object> lights = Json.object("ObjectType", (long) STATUS_OBJECT);
        lights.putAll(Json.map(content.get("Status")));
        send(6 * STEP, SERVER_STATUS, notification(SERVER_STATUS, NO_ERROR, lights, null));
        return NO_ERROR;
    }

    /** True when the effects server of the content is at the address. */
    private boolean answers(String ipAddress) {
        return !content.isEmpty() && ipAddress.equals(Json.string(content.get("IPAddress")));
    }

    /** Disconnect(true) as the user or the app asks it, Disconnect(false) once the replay server is lost. */
    synchronized int disconnect(boolean deleteAllPresets) {
        if (status == 0) {
            return NOT_CONNECTED;
        }
        status = 0;
        transfer = null;
        send(0, CONNECTION, connection(0, deleteAllPresets ? DISCONNECTED_BY_USER : CONNECTION_LOST, 0));
        return NO_ERROR;
    }

    private synchronized void lost() {
        if (status != 0) {
            status = 0;
            transfer = null;
            send(0, CONNECTION, connection(0, CONNECTION_LOST, 0));
        }
    }

    /** [status, server, progress, replay server description, player, changed effect id]. */
    private byte[] connection(int connectionStatus, int error, int progress) {
        boolean known = answers(address);
        Map<String, Object> server = Json.object("ObjectType", (long) SERVER_OBJECT,
                "SoftwareVersion", known ? Json.string(content.get("SoftwareVersion")) : "",
                "SerialNumber", known ? Json.number(content.get("SerialNumber"), 0) : 0L,
                "ServerName", known ? Json.string(content.get("ServerName")) : "",
                "IPAddress", address);
        return notification(CONNECTION, error, (long) connectionStatus, server, (long) progress, xtDescription,
                (long) pgmId, null);
    }

    private static byte[] notification(int type, int error, Object... args) {
        List<Object> list = new ArrayList<>();
        for (Object arg : args) {
            list.add(arg);
        }
        return Json.write(Json.object("NotificationType", (long) type, "ErrorCode", (long) error, "Args", list));
    }

    // ==================================================================== delivery

    /** Delivers from the stand-in's thread after the delay, once the calling gateway method has returned. */
    private void send(long delay, int type, byte[] json) {
        notifier.sendLater(delay, () -> deliver(type, json));
    }

    private void deliver(int type, byte[] json) {
        synchronized (EpsioFxGateway.class) {
            // the calling gateway method has returned
        }
        synchronized (this) {
            // so has the call into this server
        }
        switch (type) {
            case CONNECTION:
                EpsioFxGateway.ReceiveEpsioFxConnectionStatusNotification(json);
                break;
            case SERVER_STATUS:
                EpsioFxGateway.ReceiveEpsioFxStatusNotification(json);
                break;
            case ELEMENT_EFFECTS:
                EpsioFxGateway.ReceiveEpsioFxElementEffectsNotification(json);
                break;
            case TGA_TRANSFER:
                EpsioFxGateway.ReceiveEpsioFxTgaTransferNotification(json);
                break;
            default:
                EpsioFxGateway.ReceiveEpsioFxPresetChangeNotification(json);
                break;
        }
    }

    // ==================================================================== cursors

    synchronized long openCursor(String table, byte[] queryJson) {
        Database.Query query = queryJson == null ? new Database.Query(null, null, null) : Database.Query.of(queryJson);
        if (select(table, query) == null) {
            return 0;
        }
        long handle = handles.next();
        cursors.put(handle, new Open(table, query));
        return handle;
    }

    synchronized byte[] readCursor(long handle, int start, int count) {
        Open open = cursors.get(handle);
        List<Map<String, Object>> rows = open == null ? null : select(open.table, open.query);
        if (rows == null) {
            return null;
        }
        rows = rows.subList(Math.min(Math.max(start, 0), rows.size()), Math.min(Math.max(start, 0) + Math.max(count, 0),
                rows.size()));
        switch (open.table) {
            case "EffectCategories": {
                List<EpsioFxEffectCategory> list = new ArrayList<>();
                for (Map<String, Object> row : rows) {
                    list.add(effectCategory(row.get("ObjectId"), row.get("Name")));
                }
                return new EpsioFxEffectCategoryJsonSerializer().toJson(list);
            }
            case "PresetCategories": {
                List<EpsioFxPresetCategory> list = new ArrayList<>();
                for (Map<String, Object> row : rows) {
                    EpsioFxPresetCategory category = new EpsioFxPresetCategory();
                    category.setObjectId(Json.integer(row.get("ObjectId"), 0));
                    category.setName(Json.string(row.get("Name")));
                    category.setEffectCategory(effectCategory(row.get("EffectCategoryId"), row.get("EffectCategoryName")));
                    list.add(category);
                }
                return new EpsioFxPresetCategoryJsonSerializer().toJson(list);
            }
            case "Effects": {
                List<EpsioFxEffect> list = new ArrayList<>();
                for (Map<String, Object> row : rows) {
                    EpsioFxEffect effect = new EpsioFxEffect();
                    effect.setObjectId(Json.integer(row.get("ObjectId"), 0));
                    effect.setEffectId(Json.string(row.get("EffectId")));
                    effect.setName(Json.string(row.get("Name")));
                    effect.setDescription(Json.string(row.get("Description")));
                    effect.setCategory(effectCategory(row.get("CategoryId"), row.get("CategoryName")));
                    list.add(effect);
                }
                return new EpsioFxEffectJsonSerializer().toJson(list);
            }
            default: {
                List<EpsioFxPreset> list = new ArrayList<>();
                for (Map<String, Object> row : rows) {
                    list.add(preset(row));
                }
                return new EpsioFxPresetJsonSerializer().toJson(list);
            }
        }
    }

    synchronized int totalItems(long handle) {
        Open open = cursors.get(handle);
        List<Map<String, Object>> rows = open == null ? null : select(open.table, open.query);
        return rows == null ? 0 : rows.size();
    }

    synchronized int closeCursor(long handle) {
        return cursors.remove(handle) != null ? NO_ERROR : OPERATION_FAILED;
    }

    /** The rows the query selects from the table, in its order (null when the query is not valid SQL). */
    private List<Map<String, Object>> select(String table, Database.Query query) {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + query.clauses(), null)) {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER
                            ? (Object) cursor.getLong(i) : cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (RuntimeException e) {
            System.out.println("stand-in: effects query refused: " + e.getMessage());
            return null;
        }
        return rows;
    }

    private static EpsioFxEffectCategory effectCategory(Object objectId, Object name) {
        EpsioFxEffectCategory category = new EpsioFxEffectCategory();
        category.setObjectId(Json.integer(objectId, 0));
        category.setName(name == null ? "" : name.toString());
        return category;
    }

    private static EpsioFxPreset preset(Map<String, Object> row) {
        EpsioFxPreset preset = new EpsioFxPreset();
        preset.setObjectId(Json.integer(row.get("ObjectId"), 0));
        preset.setPresetId(Json.string(row.get("PresetId")));
        preset.setName(Json.string(row.get("Name")));
        preset.setEffectId(Json.string(row.get("EffectId")));
        preset.setEffectName(row.get("Effect") == null ? "" : row.get("Effect").toString());
        EpsioFxPresetCategory presetCategory = new EpsioFxPresetCategory();
        presetCategory.setObjectId(Json.integer(row.get("PresetCategoryId"), 0));
        presetCategory.setName(row.get("PresetCategoryName") == null ? "" : row.get("PresetCategoryName").toString());
        preset.setPrestCategory(presetCategory);
        preset.setEffectCategory(effectCategory(row.get("EffectCategoryId"), row.get("EffectCategoryName")));
        preset.setDescription(row.get("Description") == null ? "" : row.get("Description").toString());
        preset.setFavorite(Json.integer(row.get("Favorite"), 0) == 1);
        preset.setEffectEditType(Json.integer(row.get("EffectEditType"), 0));
        return preset;
    }

    /** The preset's row, or null. */
    private Map<String, Object> presetRow(String presetId) {
        List<Map<String, Object>> rows = select("Presets",
                new Database.Query("PresetId = " + quoted(presetId), null, null));
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    private static String quoted(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /** [{104 preset}]: a preset changed (favourite, media). */
    private void presetChanged(String presetId) {
        Map<String, Object> row = presetRow(presetId);
        if (row != null) {
            Map<String, Object> fields = Json.map(Json.read(new EpsioFxPresetJsonSerializer().toJson(preset(row))));
            fields.put("ObjectType", (long) PRESET_OBJECT);
            send(0, PRESET_CHANGE, notification(PRESET_CHANGE, NO_ERROR, fields));
        }
    }

    // ==================================================================== favourites

    synchronized void setFavorite(String presetId, boolean favorite) {
        Map<String, Object> row = presetRow(presetId);
        if (row != null && (Json.integer(row.get("Favorite"), 0) == 1) != favorite) {
            setFavoriteRow(presetId, favorite);
            presetChanged(presetId);
        }
    }

    synchronized void setAllFavorites(boolean favorite) {
        for (Map<String, Object> row : select("Presets", new Database.Query(null, null, null))) {
            if ((Json.integer(row.get("Favorite"), 0) == 1) != favorite) {
                String presetId = Json.string(row.get("PresetId"));
                setFavoriteRow(presetId, favorite);
                presetChanged(presetId);
            }
        }
    }

    private void setFavoriteRow(String presetId, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put("Favorite", favorite ? 1 : 0);
        db.update("Presets", values, "PresetId = ?", new String[] {presetId});
    }

    /** Writes the favourite presets to the file; their number, or -1 when it can't be written. */
    synchronized int exportFavorites(String path) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> row : select("Presets", new Database.Query("Favorite = 1", null, null))) {
            ids.add(row.get("PresetId"));
        }
        try {
            Files.write(new File(path).toPath(), Json.write(Json.object("FavoritePresets", ids)));
        } catch (IOException e) {
            return -1;
        }
        return ids.size();
    }

    /** Makes the presets the file names favourites; the number of them found here (0 for an unreadable file). */
    synchronized int importFavorites(String path) {
        Object read;
        try {
            read = Json.read(new File(path));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        int count = 0;
        for (Object id : Json.list(Json.map(read).get("FavoritePresets"))) {
            Map<String, Object> row = presetRow(Json.string(id));
            if (row != null) {
                count++;
                if (Json.integer(row.get("Favorite"), 0) != 1) {
                    setFavoriteRow(Json.string(id), true);
                    presetChanged(Json.string(id));
                }
            }
        }
        return count;
    }

    synchronized byte[] thumbnail(String presetId) {
        Map<String, Object> row = presetRow(presetId);
        if (row == null) {
            return null;
        }
        byte[] picture = pictures.get(presetId);
        return picture != null ? picture : png(Json.string(row.get("Thumbnail")));
    }

    // ==================================================================== preset media

    /** 0 ok, 1 playing out, 2 used in a playlist, 3 not found. */
    synchronized int updatePresetStatus(String presetId) {
        if (presetRow(presetId) == null) {
            return PRESET_NOT_FOUND;
        }
        if (playingOut.contains(presetId)) {
            return PLAYING_OUT;
        }
        for (Map<Integer, EpsioFxElementEffect> playlist : elementEffects.values()) {
            for (EpsioFxElementEffect effect : playlist.values()) {
                if (uses(effect.getPlElementPresetState(), presetId) || uses(effect.getTransitionPresetState(), presetId)) {
                    return USED;
                }
            }
        }
        return 0;
    }

    private static boolean uses(EpsioFxPresetState state, String presetId) {
        return state.isPresetDefinedAndNotremoved() && state.getPresetId().equals(presetId);
    }

    /** Starts sending the file to the preset: stages 1 (upload) to 3, then the end (4) with its error. */
    synchronized int startTransfer(String filePath, String presetId) {
        if (status == 0 || transfer != null || presetRow(presetId) == null || filePath == null) {
            return OPERATION_FAILED;
        }
        File file = new File(filePath);
        Transfer started = new Transfer(presetId, file, check(file));
        transfer = started;
        transferStep(started, 0);
        return NO_ERROR;
    }

    /** The stages, as [stage, percent]; a failing file ends after the first. */
    private static final int[][] STAGES = {{1, 0}, {1, 50}, {1, 100}, {2, 100}, {3, 100}};

    private synchronized void transferStep(Transfer step, int index) {
        if (transfer != step) {
            return;
        }
        if (index < STAGES.length && (index == 0 || step.error == NO_ERROR)) {
            send(0, TGA_TRANSFER, transferNotification(step, STAGES[index][1], STAGES[index][0], NO_ERROR));
            notifier.sendLater(transferStep, () -> transferStep(step, index + 1));
            return;
        }
        transfer = null;
        if (step.error == NO_ERROR) {
            ContentValues values = new ContentValues();
            values.put("Media", step.file.getName());
            db.update("Presets", values, "PresetId = ?", new String[] {step.presetId});
            if (step.file.getName().toLowerCase().endsWith(".png")) {
                try {
                    pictures.put(step.presetId, Files.readAllBytes(step.file.toPath()));
                } catch (IOException e) {
                    pictures.remove(step.presetId);
                }
            }
        }
        send(0, TGA_TRANSFER, transferNotification(step, 100, 4, step.error));
        if (step.error == NO_ERROR) {
            presetChanged(step.presetId);
        }
    }

    synchronized int cancelTransfer() {
        Transfer cancelled = transfer;
        if (cancelled == null) {
            return OPERATION_FAILED;
        }
        transfer = null;
        send(0, TGA_TRANSFER, transferNotification(cancelled, 0, 4, TRANSFER_ABORTED));
        return NO_ERROR;
    }

    /** [preset id, file name, percent, stage]. */
    private static byte[] transferNotification(Transfer step, int percent, int stage, int error) {
        return notification(TGA_TRANSFER, error, step.presetId, step.file.getName(), (long) percent, (long) stage);
    }

    /** What the server says of the file: a readable PNG, or a 32 bits a pixel (RGBA) TGA. */
    private static int check(File file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return OPERATION_FAILED;
        }
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) {
            boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            return png ? NO_ERROR : INVALID_FILE_FORMAT;
        }
        if (name.endsWith(".tga")) {
            return bytes.length >= 18 && (bytes[16] & 0xff) == 32 ? NO_ERROR : INVALID_FILE_FORMAT;
        }
        return INVALID_FILE_FORMAT;
    }

    /** Removes the preset's media: its own thumbnail comes back. */
    synchronized int clearMedia(String presetId) {
        if (presetRow(presetId) == null) {
            return PRESET_NOT_FOUND;
        }
        ContentValues values = new ContentValues();
        values.put("Media", "");
        db.update("Presets", values, "PresetId = ?", new String[] {presetId});
        pictures.remove(presetId);
        presetChanged(presetId);
        return NO_ERROR;
    }

    // ==================================================================== element effects

    private Map<Integer, EpsioFxElementEffect> effects(int serverId, int number) {
        return elementEffects.computeIfAbsent(serverId + ":" + number, key -> new LinkedHashMap<>());
    }

    /** The playlist's element effects (those with an effect), or null while not connected. */
    synchronized byte[] elementEffects(int serverId, int number) {
        if (status == 0) {
            return null;
        }
        List<EpsioFxElementEffect> list = new ArrayList<>();
        for (EpsioFxElementEffect effect : effects(serverId, number).values()) {
            if (effect.getPlElementPresetState().isDefined() || effect.getTransitionPresetState().isDefined()) {
                list.add(effect);
            }
        }
        return new EpsioFxElementEffectJsonSerializer().toJson(list);
    }

    /** The element's effect (without effect when it has none), or null while not connected. */
    synchronized byte[] elementEffect(int serverId, int number, int elementId) {
        if (status == 0) {
            return null;
        }
        return new EpsioFxElementEffectJsonSerializer().toJson(copy(effects(serverId, number).get(elementId), elementId));
    }

    /** Each given effect replaces its element's clip and transition effects. */
    synchronized long setElementEffects(int serverId, int number, byte[] json) {
        List<EpsioFxElementEffect> given = new ArrayList<>();
        new EpsioFxElementEffectJsonSerializer().fromJson(json, given);
        Map<Integer, EpsioFxElementEffect> playlist = effects(serverId, number);
        List<EpsioFxElementEffectChange> changes = new ArrayList<>();
        for (EpsioFxElementEffect effect : given) {
            EpsioFxElementEffect old = copy(playlist.get(effect.getPlElementId()), effect.getPlElementId());
            EpsioFxElementEffect next = copy(old, old.getPlElementId());
            next.setPlElementPresetState(requested(old.getPlElementPresetState(), effect.getPlElementPresetState()));
            next.setTransitionPresetState(requested(old.getTransitionPresetState(), effect.getTransitionPresetState()));
            change(playlist, changes, old, next);
        }
        return apply(serverId, number, changes);
    }

    /**
     * The given effect's defined slots go on every element of the playlist; an effect without any
     * defined slot removes every element's effects.
     */
    synchronized long setAllElementEffects(int serverId, int number, byte[] json) {
        EpsioFxElementEffect effect = new EpsioFxElementEffect();
        new EpsioFxElementEffectJsonSerializer().fromJson(json, effect);
        boolean clip = effect.getPlElementPresetState().isDefined();
        boolean transition = effect.getTransitionPresetState().isDefined();
        Map<Integer, EpsioFxElementEffect> playlist = effects(serverId, number);
        Set<Integer> elements = new LinkedHashSet<>(playlistElements(serverId, number));
        elements.addAll(playlist.keySet());
        List<EpsioFxElementEffectChange> changes = new ArrayList<>();
        for (int elementId : elements) {
            EpsioFxElementEffect old = copy(playlist.get(elementId), elementId);
            EpsioFxElementEffect next = copy(old, elementId);
            if (clip || !transition) {
                next.setPlElementPresetState(requested(old.getPlElementPresetState(),
                        clip ? effect.getPlElementPresetState() : new EpsioFxPresetState()));
            }
            if (transition || !clip) {
                next.setTransitionPresetState(requested(old.getTransitionPresetState(),
                        transition ? effect.getTransitionPresetState() : new EpsioFxPresetState()));
            }
            change(playlist, changes, old, next);
        }
        return apply(serverId, number, changes);
    }

    /** The ids of the playlist's elements on the replay server. */
    private static List<Integer> playlistElements(int serverId, int number) {
        ReplayServer replay = ReplayServer.get();
        List<Integer> ids = new ArrayList<>();
        synchronized (replay) {
            Timelines.Record record = replay.timelines.find(serverId, number);
            if (record != null) {
                for (VideoAudioElement pair : record.elements) {
                    ids.add(pair.getVideoElement().getId().getId());
                }
            }
        }
        return ids;
    }

    /** The slot as asked: pending with the new preset (empty for a removal), or unchanged. */
    private static EpsioFxPresetState requested(EpsioFxPresetState old, EpsioFxPresetState asked) {
        String id = asked.isDefined() ? asked.getPresetId() : "";
        String oldId = old.isDefined() ? old.getPresetId() : "";
        if (id.equals(oldId) && asked.getPresetStatus() != PENDING) {
            return state(old.getPresetId(), old.getPresetStatus());
        }
        return id.isEmpty() && !old.isDefined() ? state("", UNDEFINED) : state(id, PENDING);
    }

    private static void change(Map<Integer, EpsioFxElementEffect> playlist, List<EpsioFxElementEffectChange> changes,
            EpsioFxElementEffect old, EpsioFxElementEffect next) {
        if (!next.getPlElementPresetState().equals(old.getPlElementPresetState())
                || !next.getTransitionPresetState().equals(old.getTransitionPresetState())) {
            playlist.put(next.getPlElementId(), next);
            changes.add(effectChange(old, next));
        }
    }

    /** Sends the pending changes, then resolves them a moment later. */
    private long apply(int serverId, int number, List<EpsioFxElementEffectChange> changes) {
        long ticket = tickets.next();
        if (!changes.isEmpty()) {
            send(0, ELEMENT_EFFECTS, elementEffectsNotification(serverId, number, changes));
            notifier.sendLater(pendingTime, () -> resolve(serverId, number, changes));
        }
        return ticket;
    }

    private synchronized void resolve(int serverId, int number, List<EpsioFxElementEffectChange> pending) {
        Map<Integer, EpsioFxElementEffect> playlist = effects(serverId, number);
        List<EpsioFxElementEffectChange> changes = new ArrayList<>();
        for (EpsioFxElementEffectChange change : pending) {
            int elementId = change.getElementEffect().getPlElementId();
            EpsioFxElementEffect old = copy(playlist.get(elementId), elementId);
            EpsioFxElementEffect next = copy(old, elementId);
            long length = elementLength(serverId, number, elementId);
            if (old.getPlElementPresetState().isPending()) {
                next.setPlElementPresetState(resolved(old.getPlElementPresetState().getPresetId(), length));
            }
            if (old.getTransitionPresetState().isPending()) {
                next.setTransitionPresetState(resolved(old.getTransitionPresetState().getPresetId(), length));
            }
            change(playlist, changes, old, next);
        }
        if (!changes.isEmpty()) {
            send(0, ELEMENT_EFFECTS, elementEffectsNotification(serverId, number, changes));
        }
    }

    /**
     * A slot holding the preset: undefined when empty, NOTFOUND when the server lacks the preset,
     * TOOSHORT when the element (its length in fields, -1 unknown) is shorter than the preset's
     * "DurationFields", OK otherwise.
     */
    private EpsioFxPresetState resolved(String presetId, long elementLength) {
        if (presetId == null || presetId.isEmpty()) {
            return state("", UNDEFINED);
        }
        Map<String, Object> row = presetRow(presetId);
        if (row == null) {
            return state(presetId, NOTFOUND);
        }
        return state(presetId, elementLength >= 0 && elementLength < Json.number(row.get("DurationFields"), 0) ? TOOSHORT : OK);
    }

    /** The length in fields of the playlist's element on the replay server (its bounds computed against its clip), or -1. */
    private static long elementLength(int serverId, int number, int elementId) {
        ReplayServer replay = ReplayServer.get();
        synchronized (replay) {
            Timelines.Record record = replay.timelines.find(serverId, number);
            for (VideoAudioElement pair : record == null ? new ArrayList<VideoAudioElement>() : record.elements) {
                Element element = pair.getVideoElement();
                if (element.getId().getId() == elementId) {
                    Clip clip = replay.clipByUmId(element.getClipUmId());
                    if (clip == null) {
                        return element.getOut().getTotalFields() - element.getIn().getTotalFields();
                    }
                    long clipIn = clip.getFieldIn().getTotalFields();
                    long clipOut = clip.getFieldOut().getTotalFields();
                    long in = ShadowElement.computeInBound(clipIn, clipOut, element.getIn().getTotalFields(),
                            element.getInBoundType(), element.getVideoStandard());
                    return ShadowElement.computeOutBound(clipIn, clipOut, in, element.getOut().getTotalFields(),
                            element.getOutBoundType(), element.getVideoStandard()) - in;
                }
            }
        }
        return -1;
    }

    private static EpsioFxPresetState state(String presetId, int presetStatus) {
        EpsioFxPresetState state = new EpsioFxPresetState();
        state.setPresetId(presetId);
        state.setPresetStatus(presetStatus);
        return state;
    }

    private static EpsioFxElementEffect copy(EpsioFxElementEffect effect, int elementId) {
        EpsioFxElementEffect copy = new EpsioFxElementEffect();
        copy.setPlElementId(elementId);
        if (effect != null) {
            copy.setPlElementPresetState(state(effect.getPlElementPresetState().getPresetId(),
                    effect.getPlElementPresetState().getPresetStatus()));
            copy.setTransitionPresetState(state(effect.getTransitionPresetState().getPresetId(),
                    effect.getTransitionPresetState().getPresetStatus()));
            copy.setOverlayPresetState(state(effect.getOverlayPresetState().getPresetId(),
                    effect.getOverlayPresetState().getPresetStatus()));
        }
        return copy;
    }

    private static EpsioFxElementEffectChange effectChange(EpsioFxElementEffect old, EpsioFxElementEffect next) {
        EpsioFxElementEffectChange change = new EpsioFxElementEffectChange();
        change.setErrorCode(NO_ERROR);
        change.setElementEffect(next);
        change.setOldElementEffect(old);
        return change;
    }

    /** [timeline number, replay server serial, {ArgType 0, EffectChanges}]. */
    private static byte[] elementEffectsNotification(int serverId, int number, List<EpsioFxElementEffectChange> changes) {
        Json.Raw list = new Json.Raw(new EpsioFxElementEffectChangeJsonSerializer().toJson(changes));
        return notification(ELEMENT_EFFECTS, NO_ERROR, (long) number, (long) serverId,
                Json.object("ArgType", 0L, "EffectChanges", list));
    }

    // ==================================================================== thumbnails

    /** A small plain picture (PNG, 64 x 36) of the colour "#RRGGBB" (grey when none). */
    static byte[] png(String colour) {
        int rgb = 0x808080;
        if (colour != null && colour.matches("#[0-9A-Fa-f]{6}")) {
            rgb = Integer.parseInt(colour.substring(1), 16);
        }
        int width = 64;
        int height = 36;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflater.write(0);
                    for (int x = 0; x < width; x++) {
                        deflater.write(rgb >> 16);
                        deflater.write(rgb >> 8);
                        deflater.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.write(new byte[] {8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", pixels.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
