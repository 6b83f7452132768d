package tv.evs.stubs;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.json.ClipJsonSerializer;

/**
 * Part of the stand-in for the native gateway: its metadata cache, an SQLite database (Robolectric's
 * android.database.sqlite) holding the clips, keywords, timelines and playlist elements of the
 * servers the gateway has synchronized. The app's cursor queries (filter, order and limit text built by QueryCache and
 * QueryBuilder) are evaluated on it as given; the three SQL functions they name are written out as
 * SQL expressions first (see {@link #expand}).
 */
final class Database {

    private static final ClipJsonSerializer CLIPS = new ClipJsonSerializer();

    /** Columns the queries name besides the clip's own JSON fields. */
    private static final String[] DERIVED = {"Keyword1", "Keyword2", "Keyword3", "Keyword4", "Keyword5",
            "CurrentTODTimecodeIn_Fields", "CurrentUsrTimecodeIn_Fields", "Duration", "SerialNumber", "TrainStatus",
            "SourceName"};

    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    Database() {
        StringBuilder clips = new StringBuilder("CREATE TABLE Clips (ObjectId INTEGER PRIMARY KEY");
        for (String column : Json.map(Json.read(CLIPS.toJson(complete(new Clip())))).keySet()) {
            if (!column.equals("ObjectId") && !column.equals("Keywords")) {
                clips.append(", ").append(column);
            }
        }
        for (String column : DERIVED) {
            clips.append(", ").append(column);
        }
        db.execSQL(clips.append(")").toString());
        db.execSQL("CREATE TABLE Keywords (ObjectId INTEGER PRIMARY KEY, ServerId, Number, Keyword)");
        db.execSQL("CREATE TABLE Timelines (ObjectId INTEGER PRIMARY KEY, ServerId, Number, VarId, UmId, UserName,"
                + " TracksSynchronized, NbVideoElements, ArchiveStatus)");
        db.execSQL("CREATE TABLE Elements (ObjectId INTEGER PRIMARY KEY, TimelineObjectId, Id, ServerId, Number,"
                + " TimelineNumber, Position, ClipId)");
    }

    void close() {
        db.close();
    }

    /** Gives every timecode, span and date a value, so the clip can be written (its serializer needs them all). */
    static Clip complete(Clip clip) {
        if (clip.getShortIn() == null) clip.setShortIn(new TimecodeSpan());
        if (clip.getShortOut() == null) clip.setShortOut(new TimecodeSpan());
        if (clip.getFieldIn() == null) clip.setFieldIn(new TimecodeSpan());
        if (clip.getFieldOut() == null) clip.setFieldOut(new TimecodeSpan());
        if (clip.getTimecodeOffset() == null) clip.setTimecodeOffset(new TimecodeSpan());
        if (clip.getUsrTimecodeSource() == null) clip.setUsrTimecodeSource(new Timecode());
        if (clip.getTODTimecodeSource() == null) clip.setTODTimecodeSource(new Timecode());
        if (clip.getCurrentUsrTimecode() == null) clip.setCurrentUsrTimecode(new Timecode());
        if (clip.getCurrentTODTimecode() == null) clip.setCurrentTODTimecode(new Timecode());
        if (clip.getDateCreated() == null) clip.setDateCreated(new Date(0));
        if (clip.getDateModified() == null) clip.setDateModified(new Date(0));
        if (clip.getVersion() == null) clip.setVersion("");
        if (clip.getUmId() == null) clip.setUmId("");
        if (clip.getVarId() == null) clip.setVarId("");
        if (clip.getMaterialId() == null) clip.setMaterialId("");
        if (clip.getClipName() == null) clip.setClipName("");
        return clip;
    }

    // ---------------------------------------------------------------- rows

    /** Writes (or rewrites) the clip's row; extras are the stand-in's own columns (TrainStatus, SourceName). */
    void putClip(Clip clip, Map<String, Object> extras) {
        Map<String, Object> fields = Json.map(Json.read(CLIPS.toJson(clip)));
        ContentValues row = new ContentValues();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (field.getKey().equals("Keywords")) {
                List<Object> keywords = Json.list(field.getValue());
                for (int i = 0; i < 5; i++) {
                    put(row, "Keyword" + (i + 1), i < keywords.size() ? keywords.get(i) : "");
                }
            } else {
                put(row, field.getKey(), field.getValue());
            }
        }
        row.put("CurrentTODTimecodeIn_Fields", clip.getCurrentTODTimecode().getTotalFields());
        row.put("CurrentUsrTimecodeIn_Fields", clip.getCurrentUsrTimecode().getTotalFields());
        row.put("Duration", clip.getShortOut().getTotalFields() - clip.getShortIn().getTotalFields());
        row.put("SerialNumber", clip.getServerId());
        put(row, "TrainStatus", extras.containsKey("TrainStatus") ? extras.get("TrainStatus") : 0L);
        put(row, "SourceName", extras.containsKey("SourceName") ? extras.get("SourceName") : "");
        db.insertWithOnConflict("Clips", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void removeClip(long objectId) {
        db.delete("Clips", "ObjectId = ?", new String[] {Long.toString(objectId)});
    }

    void putKeyword(int serverId, Keyword keyword) {
        ContentValues row = new ContentValues();
        row.put("ObjectId", keyword.getObjectId());
        row.put("ServerId", serverId);
        row.put("Number", keyword.getNumber());
        row.put("Keyword", keyword.getKeyword());
        db.insertWithOnConflict("Keywords", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void removeServer(int serverId) {
        String[] args = {Integer.toString(serverId)};
        for (String table : new String[] {"Clips", "Keywords", "Timelines", "Elements"}) {
            db.delete(table, "ServerId = CAST(? AS INTEGER)", args);
        }
    }

    /** Writes the timeline's row and its elements' rows. */
    void putTimeline(Timelines.Record record) {
        ContentValues row = new ContentValues();
        row.put("ObjectId", record.objectId);
        row.put("ServerId", record.header.getServerId());
        row.put("Number", record.header.getNumber());
        row.put("VarId", record.header.getVarId());
        row.put("UmId", record.header.getUmId());
        row.put("UserName", record.header.getUserName());
        row.put("TracksSynchronized", record.header.isTrackSynchronized() ? 1 : 0);
        row.put("NbVideoElements", record.header.getNbVideoElements());
        row.put("ArchiveStatus", record.header.getArchiveStatus());
        db.insertWithOnConflict("Timelines", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        for (VideoAudioElement pair : record.elements) {
            ContentValues element = new ContentValues();
            element.put("ObjectId", pair.getVideoElement().getObjectId());
            element.put("TimelineObjectId", record.objectId);
            element.put("Id", pair.getId().getId());
            element.put("ServerId", record.header.getServerId());
            element.put("Number", record.header.getNumber());
            element.put("TimelineNumber", record.header.getNumber());
            element.put("Position", pair.getPosition());
            element.put("ClipId", pair.getClipUmId());
            db.insertWithOnConflict("Elements", null, element, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    void removeTimeline(long objectId) {
        String[] args = {Long.toString(objectId)};
        db.delete("Timelines", "ObjectId = CAST(? AS INTEGER)", args);
        db.delete("Elements", "TimelineObjectId = CAST(? AS INTEGER)", args);
    }

    void removeKeywords(int serverId) {
        db.delete("Keywords", "ServerId = CAST(? AS INTEGER)", new String[] {Integer.toString(serverId)});
    }

    private static void put(ContentValues row, String column, Object value) {
        if (value == null) {
            row.putNull(column);
        } else if (value instanceof Boolean) {
            row.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double) {
            row.put(column, (Double) value);
        } else if (value instanceof Number) {
            row.put(column, ((Number) value).longValue());
        } else {
            row.put(column, value.toString());
        }
    }

    // ---------------------------------------------------------------- queries

    /** The object ids the query selects from a table, in its order (null when the query is not valid SQL). */
    List<Long> select(String table, Query query, String... arguments) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ObjectId FROM " + table + query.clauses(), arguments)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            System.out.println("stand-in: query refused: " + e.getMessage());
            return null;
        }
        return ids;
    }

    /** The rows of a view: one per value of the grouping column, with a count. */
    List<Map<String, Object>> view(String table, String group, String count, Query query) {
        String where = query.filter.isEmpty() ? "" : " WHERE " + expand(query.filter);
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT " + group + ", COUNT(*) FROM " + table + where + " GROUP BY "
                + group + " ORDER BY " + group, null)) {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put(group, cursor.getLong(0));
                row.put(count, cursor.getLong(1));
                rows.add(row);
            }
        } catch (RuntimeException e) {
            System.out.println("stand-in: view query refused: " + e.getMessage());
            return null;
        }
        return rows;
    }

    /** Distinct values of the columns that start with the text, on the given servers. */
    List<String> startingWith(String[] columns, String text, List<Integer> serverIds) {
        List<String> values = new ArrayList<>();
        StringBuilder servers = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Integer serverId : serverIds) {
            servers.append(servers.length() == 0 ? "" : ", ").append("CAST(? AS INTEGER)");
            args.add(serverId.toString());
        }
        StringBuilder sql = new StringBuilder();
        List<String> all = new ArrayList<>();
        for (String column : columns) {
            if (sql.length() > 0) {
                sql.append(" UNION ");
            }
            sql.append("SELECT ").append(column).append(" AS Value FROM Clips WHERE ServerId IN (").append(servers)
                    .append(") AND ").append(column).append(" LIKE ? ESCAPE '\\'");
            all.addAll(args);
            all.add(text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
        }
        sql.append(" ORDER BY Value COLLATE NOCASE");
        try (Cursor cursor = db.rawQuery(sql.toString(), all.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                String value = cursor.getString(0);
                if (value != null && !value.isEmpty() && !values.contains(value)) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    /** A cursor's query: the filter, order and limit texts the app sends. */
    static final class Query {
        final String filter;
        final String order;
        final String limit;

        Query(String filter, String order, String limit) {
            this.filter = filter == null ? "" : filter.trim();
            this.order = order == null ? "" : order.trim();
            this.limit = limit == null ? "" : limit.trim();
        }

        static Query of(byte[] json) {
            Map<String, Object> query = Json.map(Json.read(json));
            return new Query(Json.string(query.get("FilterString")), Json.string(query.get("OrderByString")),
                    Json.string(query.get("LimitString")));
        }

        /** The same query with a further condition. */
        Query and(String condition) {
            return new Query(filter.isEmpty() ? condition : "(" + filter + ") AND " + condition, order, limit);
        }

        /** The same query, in the given order when it names none. */
        Query orderedBy(String defaultOrder) {
            return order.isEmpty() ? new Query(filter, defaultOrder, limit) : this;
        }

        String clauses() {
            return (filter.isEmpty() ? "" : " WHERE " + expand(filter))
                    + (order.isEmpty() ? "" : " ORDER BY " + expand(order))
                    + (limit.isEmpty() ? "" : " " + limit);
        }
    }

    // ---------------------------------------------------------------- SQL functions

    /**
     * Writes out the functions the app's queries call as plain SQL expressions:
     * PrimaryTimecode(primary, tod, usr) is usr when the primary timecode is the user one (1), tod
     * otherwise; TcFieldsToHMS(standard, fields) is the whole seconds and
     * TcFieldsToRemainingFields(standard, fields) the fields left over, at 50 fields per second for
     * PAL (standard 0) and 60 otherwise.
     */
    static String expand(String sql) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'') {
                int end = sql.indexOf('\'', i + 1);
                while (end >= 0 && end + 1 < sql.length() && sql.charAt(end + 1) == '\'') {
                    end = sql.indexOf('\'', end + 2);
                }
                end = end < 0 ? sql.length() - 1 : end;
                out.append(sql, i, end + 1);
                i = end + 1;
                continue;
            }
            String function = functionAt(sql, i);
            if (function != null) {
                int open = sql.indexOf('(', i);
                int close = closing(sql, open);
                List<String> args = arguments(sql.substring(open + 1, close));
                out.append(call(function, args));
                i = close + 1;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static final String[] FUNCTIONS = {"PrimaryTimecode", "TcFieldsToHMS", "TcFieldsToRemainingFields"};

    private static String functionAt(String sql, int i) {
        if (i > 0 && (Character.isLetterOrDigit(sql.charAt(i - 1)) || sql.charAt(i - 1) == '_')) {
            return null;
        }
        for (String function : FUNCTIONS) {
            if (sql.regionMatches(true, i, function, 0, function.length())) {
                int j = i + function.length();
                while (j < sql.length() && sql.charAt(j) == ' ') {
                    j++;
                }
                if (j < sql.length() && sql.charAt(j) == '(') {
                    return function;
                }
            }
        }
        return null;
    }

    private static int closing(String sql, int open) {
        int depth = 0;
        for (int i = open; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                i = sql.indexOf('\'', i + 1);
            } else if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                return i;
            }
        }
        throw new IllegalArgumentException("unbalanced: " + sql);
    }

    private static List<String> arguments(String text) {
        List<String> args = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                args.add(expand(text.substring(start, i)));
                start = i + 1;
            }
        }
        args.add(expand(text.substring(start)));
        return args;
    }

    private static String call(String function, List<String> args) {
        if (function.equals("PrimaryTimecode")) {
            return "(CASE WHEN (" + args.get(0) + ") = 1 THEN (" + args.get(2) + ") ELSE (" + args.get(1) + ") END)";
        }
        String rate = "(CASE WHEN (" + args.get(0) + ") = 0 THEN 50 ELSE 60 END)";
        String fields = "(" + args.get(1) + ")";
        return function.equals("TcFieldsToHMS") ? "(" + fields + " / " + rate + ")" : "(" + fields + " % " + rate + ")";
    }
}
