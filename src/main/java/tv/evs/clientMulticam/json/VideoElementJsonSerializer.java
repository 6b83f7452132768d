/*
 * Reads and writes a VideoElement, a timeline element that adds an effect type to the common
 * element fields. Each field name read is first handed to a shared ElementJsonSerializer. The same
 * name is then checked against this class's own Field table, so the common fields and EffectType
 * are both filled from one pass over the shared parser. On write, the common fields are placed
 * between a fixed BoType and EffectType.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.timeline.VideoElement;

public class VideoElementJsonSerializer extends JsonSerializer<VideoElement>
{
    private ElementJsonSerializer elementJsonSerializer = new ElementJsonSerializer();

    public VideoElementJsonSerializer() {
        super(VideoElement.class);
    }

    @Override
    protected void fromJson(JsonParser parser, VideoElement result)
            throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(parser, result);
    }

    public void fromBoTypeJson(JsonParser parser, VideoElement result)
            throws JsonParseException, IOException {
        JsonToken token;
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (token != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            // The name is looked up before delegating, so the lookup uses the key this loop just
            // read, whatever token the shared parser is left on afterwards.
            Field field = Field.fromString(parser.getCurrentName());

            // Every field, EffectType included, goes to the common element parser first, and only
            // afterwards to the local switch.
            this.elementJsonSerializer.parseContent(parser, result);
            if (field != null) {
                switch (field) {
                    case EffectType:
                        // Reads from whatever token the element parser left as current, so
                        // EffectType depends on that delegate having advanced to the value.
                        result.setEffectType(parser.getIntValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, VideoElement obj)
            throws JsonGenerationException, IOException {
        // The output order is BoType 12, then the common element fields, then EffectType.
        generator.writeNumberField(Field.BoType.getFieldName(), 12);
        this.elementJsonSerializer.toJson(generator, obj);
        generator.writeNumberField(Field.EffectType.getFieldName(), obj.getEffectType());
    }

    private enum Field {
        BoType("BoType"),
        EffectType("EffectType");

        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static {
            // call static instantiator only once ...
            for (Field field : Field.values()) {
                mapFields.put(field.name, field);
            }
        }

        private String name;
        private Field(String fieldName) {
            this.name = fieldName;
        }

        public String getFieldName() {
            return name;
        }

        /**
         * Returns null for names other than BoType and EffectType, so the switch above is skipped
         * for those.
         */
        public static Field fromString(String fieldName) {
            return mapFields.get(fieldName);
        }
    }
}
