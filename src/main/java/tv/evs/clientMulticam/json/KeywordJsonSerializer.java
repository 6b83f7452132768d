/*
 * Fills a Keyword from a JSON object, reading ObjectId as a long, Number as an int and Keyword as
 * text or null. For keys with no Field entry, the whole value is skipped with skipChildren; BoType
 * is recognized but ignored. toJson only logs, so the base class's toJson(T) yields an empty
 * object.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.clip.Keyword;

/**
 * JsonSerializer.
 */
public class KeywordJsonSerializer extends JsonSerializer<Keyword> {

    private enum Field {
        BoType("BoType"),
        ObjectId("ObjectId"),
        Number("Number"),
        Keyword("Keyword");

        /**
         * Key is Field name, Value is Field enum.
         */
        private static HashMap<String, Field> mapFields =
                new HashMap<String, KeywordJsonSerializer.Field>();

        static {
            for (final Field field : Field.values()) {
                mapFields.put(field.name, field);
            }
        }

        private String name;

        Field(String fieldName) {
            name = fieldName;
        }

        public String getFieldName() {
            return name;
        }

        public static Field fromString(String key) {
            return mapFields.get(key);
        }
    }

    /**
     * Supplies Keyword.class so the base class can create Keywords with the no-arg constructor
     * when it fills lists.
     */
    public KeywordJsonSerializer() {
        super(Keyword.class);
    }

    @Override
    protected void fromJson(JsonParser parser, Keyword result) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        JsonToken t;
        while ((t = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            final Field field = Field.fromString(parser.getCurrentName());
            parser.nextToken();
            // An unknown key's nested object or array is passed over so the loop resumes at the
            // next key; a scalar value needs no skipping.
            if (field == null) {
                parser.skipChildren();
            }
            if (field != null) {
                switch (field) {
                    case ObjectId:
                        result.setObjectId(parser.getLongValue());
                        break;
                    case Number:
                        result.setNumber(parser.getIntValue());
                        break;
                    case Keyword:
                        // The VALUE_NULL check stores a JSON null as null rather than reading it
                        // as text.
                        result.setKeyword(parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText());
                        break;
                    // BoType reaches this branch and is dropped.
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, Keyword obj) throws JsonGenerationException,
            IOException {
        EvsLog.d(TAG, "Keyword to json not implemented");
    }

}
