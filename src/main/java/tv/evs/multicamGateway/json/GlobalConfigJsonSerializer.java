/*
 * Reads a GlobalConfig from a JSON object with three nested sections, ServerConfig,
 * OperationConfig and ChannelConfig, each parsed by its own serializer. fromJson checks that the
 * parser is on START_OBJECT and hands over to fromBoTypeJson, which walks name/value pairs until
 * the matching END_OBJECT. A missing section object is created and attached to the config before
 * its serializer fills it. Any other key, BoType included, has its whole value skipped with
 * skipChildren. toJson writes no fields and only logs a debug message.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.config.ChannelConfig;
import tv.evs.multicamGateway.data.config.GlobalConfig;
import tv.evs.multicamGateway.data.config.OperationConfig;
import tv.evs.multicamGateway.data.config.ServerConfig;

public class GlobalConfigJsonSerializer extends JsonSerializer<GlobalConfig> {

    /**
     * JSON field names used to parse a GlobalConfig.
     * 
     */
    private static enum Field {
        
        /**
         * BoType has no parse case, so its value falls through to the skip branch like an unknown
         * key.
         */
        BoType("BoType"),
        
        ServerConfig("ServerConfig"),

        OperationConfig("OperationConfig"),

        ChannelConfig("ChannelConfig");

        
        /**
         * Filled once from each constant's JSON key. fromString gives null for anything else,
         * which sends the value to skipChildren.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static {
            Field[] fields = values();
            for (Field f : fields) {
                mapFields.put(f.name, f);
            }
        }
        
        private String name;
        
        Field(String fieldName) {
            this.name = fieldName;
        }

        public String getFieldName() {
            return name;
        }
        
        public static Field fromString(String text) {
            return mapFields.get(text);
        }
    }
    
    /**
     * One sub-serializer per section, built in the constructor and reused for every parse by this
     * instance.
     */
    private ServerConfigJsonSerializer serverConfigJsonSerializer;
    private OperationConfigJsonSerializer operationConfigJsonSerializer;
    private ChannelConfigJsonSerializer channelConfigJsonSerializer;

    public GlobalConfigJsonSerializer() {
        super(GlobalConfig.class);
        
        serverConfigJsonSerializer = new ServerConfigJsonSerializer();
        operationConfigJsonSerializer = new OperationConfigJsonSerializer();
        channelConfigJsonSerializer = new ChannelConfigJsonSerializer();
    }
    
    @Override
    protected void fromJson(JsonParser parser, GlobalConfig globalConfig) throws IOException, InstantiationException, IllegalAccessException {
        // Start of our global config object
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            // reportIllegal always throws IllegalStateException, so a parse that does not start on
            // an object stops before any section is touched.
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
       
        // fromBoTypeJson is public and makes no start check, so code already past the START_OBJECT
        // token can call it directly.
        fromBoTypeJson(parser, globalConfig);
    }

    /**
     * Parses the fields of a global config object up to its closing token.
     */
    public void fromBoTypeJson(JsonParser parser, GlobalConfig globalConfig) throws JsonParseException, IOException,
            InstantiationException, IllegalAccessException {
        JsonToken token;
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (token != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            Field field = Field.fromString(parser.getCurrentName());
            // Moves onto the value. For a section this is its opening token, which the section
            // serializer receives as its current token.
            parser.nextToken();

            if (field != null) {
                switch (field) {
                    case ServerConfig:
                        ServerConfig serverConfig = globalConfig.getServerConfig();
                        // A null section is replaced with a new one attached to the config,
                        // because the sub-serializer fills a given object in place rather than
                        // returning one.
                        if (serverConfig == null) {
                            serverConfig = new ServerConfig();
                            globalConfig.setServerConfig(serverConfig);
                        }
                        serverConfigJsonSerializer.fromJson(parser, serverConfig);

                        break;

                    case OperationConfig:
                        OperationConfig operationConfig = globalConfig.getOperationConfig();
                        // Same create-if-missing step as the server section, so the filled object
                        // ends up on the config.
                        if (operationConfig == null) {
                            operationConfig = new OperationConfig();
                            globalConfig.setOperationConfig(operationConfig);
                        }
                        operationConfigJsonSerializer.fromJson(parser, operationConfig);

                        break;

                    case ChannelConfig:
                        ChannelConfig channelConfig = globalConfig.getChannelConfig();
                        // Same create-if-missing step for the channel section.
                        if (channelConfig == null) {
                            channelConfig = new ChannelConfig();
                            globalConfig.setChannelConfig(channelConfig);
                        }
                        channelConfigJsonSerializer.fromJson(parser, channelConfig);

                        break;
                }
            } else {
                // skipChildren moves past a whole object or array value and does nothing for a
                // scalar. This keeps nested content under BoType or an unknown key from being read
                // as fields of this object.
                parser.skipChildren();
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator jsonGen, GlobalConfig globalConfig) throws JsonGenerationException, IOException {
        // Nothing is written, so the base toJson(T) returns the bytes of an empty object.
        EvsLog.d("JsonSerializer", "Global config to json not implemented");
    }
}
