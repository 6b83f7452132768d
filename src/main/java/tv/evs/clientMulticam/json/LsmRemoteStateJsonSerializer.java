/*
 * Converts LsmRemoteState to and from a JSON object that carries ServerId, PageNumber and
 * BankNumber as ints. fromJson checks for START_OBJECT and delegates to the public fromBoTypeJson,
 * which reads keys until END_OBJECT and ignores BoType. toJson writes the same three values after
 * a fixed BoType of 16, so a written object reads back into the same three fields.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.server.LsmRemoteState;

/**
 * JsonSerializer to deal with LsmRemoteState object.
 */
public class LsmRemoteStateJsonSerializer extends JsonSerializer<LsmRemoteState> {

    private enum Field {
        BoType("BoType"),
        ServerId("ServerId"),
        PageNumber("PageNumber"),
        BankNumber("BankNumber");

        /**
         * Key is Field name, Value is Field enum.
         */
        private static HashMap<String, Field> mapFields =
                new HashMap<String, LsmRemoteStateJsonSerializer.Field>();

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

    public LsmRemoteStateJsonSerializer() {
        super(LsmRemoteState.class);
    }

    @Override
    protected void fromJson(JsonParser parser, LsmRemoteState result) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        fromBoTypeJson(parser, result);
    }

    /**
     * Can be called with a parser already on START_OBJECT. reportIllegal throws
     * IllegalStateException if anything other than a key appears before END_OBJECT.
     */
    public void fromBoTypeJson(JsonParser parser, LsmRemoteState result) throws JsonParseException,
            IOException {
        JsonToken t;
        while ((t = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            final Field field = Field.fromString(parser.getCurrentName());
            // Steps onto the value so that getIntValue reads the value rather than the key.
            parser.nextToken();
            if (field != null) {
                switch (field) {
                    case ServerId:
                        result.setServerId(parser.getIntValue());
                        break;
                    case PageNumber:
                        result.setPageNumber(parser.getIntValue());
                        break;
                    case BankNumber:
                        result.setBankNumber(parser.getIntValue());
                        break;
                    // Field matches BoType, but it reaches this branch, so its value has no effect
                    // on the result.
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, LsmRemoteState obj) throws JsonGenerationException,
            IOException {
        // BoType is always written as the constant 16, whatever obj holds; on input the same key
        // is read and discarded.
        generator.writeNumberField(Field.BoType.getFieldName(), 16);
        generator.writeNumberField(Field.ServerId.getFieldName(), obj.getServerId());
        generator.writeNumberField(Field.PageNumber.getFieldName(), obj.getPageNumber());
        generator.writeNumberField(Field.BankNumber.getFieldName(), obj.getBankNumber());
    }

}
