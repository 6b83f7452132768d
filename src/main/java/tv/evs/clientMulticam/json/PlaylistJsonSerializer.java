/*
 * Reads and writes a Playlist as the fields of one JSON object, and shares the timeline fields
 * with a TimelineJsonSerializer that lives as long as this serializer. On read, fromJson checks
 * for the opening brace and then hands off to fromBoTypeJson. fromBoTypeJson offers every field to
 * the timeline serializer first, then handles the names that only a Playlist has. On write, a
 * fixed BoType of 5 comes first, then the timeline content, then AuxClipId.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.playlist.Playlist;

public class PlaylistJsonSerializer extends JsonSerializer<Playlist> {
    
    /**
     * Created once in the constructor and used in both directions, so timeline fields are parsed
     * and written through one object.
     */
    private TimelineJsonSerializer timelineJsonSerializer;

    public PlaylistJsonSerializer() {
        super(Playlist.class);
        timelineJsonSerializer = new TimelineJsonSerializer();
    }

    @Override
    public void fromJson(JsonParser parser, Playlist result) throws IOException, InstantiationException, IllegalAccessException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        
        fromBoTypeJson(parser, result);
    }
    
    /**
     * Loops over name/value pairs until the END_OBJECT that closes the current object, so the
     * caller must have the parser on or just past its START_OBJECT; it is public so a caller
     * already inside a playlist object can reuse it.
     */
    public void fromBoTypeJson(JsonParser parser, Playlist result) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
        for (;;) {
            JsonToken t = parser.nextToken();
            if (t == JsonToken.END_OBJECT) {
                return;
            }
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            Field field = Field.fromString(parser.getCurrentName());
            
            // Runs for every field, known or not, before the switch, so AuxClipId is read from
            // whatever token parseContent leaves current.
            timelineJsonSerializer.parseContent(parser, result);
            
            if (field != null) {
                switch (field) {
                    // The type tag is accepted but not stored; toJson writes 5 for it.
                    case BoType:
                        break;
                        
                    case AuxClipId:
                        result.setAuxClipId(parser.getText());
                        break;
                        
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, Playlist obj) throws JsonGenerationException, IOException {
        generator.writeNumberField(Field.BoType.getFieldName(), 5);
        
        timelineJsonSerializer.toContentJson(generator, obj);
        
        generator.writeStringField(Field.AuxClipId.getFieldName(), obj.getAuxClipId());
    }

    private enum Field {
        BoType("BoType"),
        AuxClipId("AuxClipId");

        /**
         * Filled in the static block because an enum constructor cannot reach the enum's own
         * static fields; fromString returns null for any name not listed.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();

        static {
            for (Field field : Field.values()) {
                mapFields.put(field.name, field);
            }
        }
        private String name;

        Field(String fieldName) {
            this.name = fieldName;
        }

        public String getFieldName() {
            return name;
        }

        public static Field fromString(String key) {
            return mapFields.get(key);
        }
    }
}
