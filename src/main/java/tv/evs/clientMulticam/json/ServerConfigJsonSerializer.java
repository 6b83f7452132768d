/*
 * Reads the video settings of a ServerConfig from a JSON object: the compression type, the video
 * mode and the video standard, each as an int. fromJson checks for the opening brace and delegates
 * to fromBoTypeJson, which is public so a caller already inside such an object can reuse it.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.config.ServerConfig;

public class ServerConfigJsonSerializer extends JsonSerializer<ServerConfig> {

    public ServerConfigJsonSerializer() {
        super(ServerConfig.class);
    }

    @Override
    protected void fromJson(JsonParser parser, ServerConfig result) throws IOException {

        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        fromBoTypeJson(parser, result);
    }

    /**
     * Both unknown names and listed-but-unused ones such as BoType go through skipChildren, so a
     * nested object or array in any of them is passed over whole. For
     * {"BoType":2,"VideoMode":1,"Extra":{"a":1}}, BoType is skipped, setVideoMode(1) runs, and
     * Extra is skipped up to its closing brace. The next token is then the outer END_OBJECT, which
     * ends the loop.
     */
    public void fromBoTypeJson(JsonParser parser, ServerConfig result) throws JsonParseException, IOException {
        for (;;) {
            JsonToken t = parser.nextToken();
            if (t == JsonToken.END_OBJECT) {
                return;
            }
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            Field field = Field.fromString(parser.getCurrentName());

            parser.nextToken();

            if (field != null) {
                switch (field) {
                    case IntraVideoCompressionType:
                        // The JSON name IntraVideoCompressionType feeds setVideoCompressionType;
                        // renaming either side breaks the link between them.
                        result.setVideoCompressionType(parser.getIntValue());
                        break;

                    case VideoMode:
                        result.setVideoMode(parser.getIntValue());
                        break;

                    case VideoStandard:
                        result.setVideoStandard(parser.getIntValue());
                        break;

                    default:
                        parser.skipChildren();
                        break;
                }
            } else {
                parser.skipChildren();
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, ServerConfig obj) throws JsonGenerationException, IOException {
        EvsLog.d("JsonSerializer", "Server config to json not implemented");
    }

    private enum Field {

        BoType("BoType"),
        VideoMode("VideoMode"),
        IntraVideoCompressionType("IntraVideoCompressionType"),
        VideoStandard("VideoStandard");

        /**
         * Built once in the static block from each constant's JSON name, since enum constructors
         * cannot touch the enum's static fields; fromString returns null for any name not listed.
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
