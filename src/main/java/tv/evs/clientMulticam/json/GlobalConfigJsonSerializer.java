/*
 * Reads a GlobalConfig from a JSON object whose ServerConfig, OperationConfig and ChannelConfig
 * keys hold nested objects, each handed to its own serializer. fromJson only checks for
 * START_OBJECT and then delegates to fromBoTypeJson, which walks the keys. Sub-configs already on
 * the result are filled in place, and missing ones are created first. Other keys, BoType included,
 * are passed over with skipChildren. toJson only logs, so the base class's toJson(T) writes an
 * empty object.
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
import tv.evs.clientMulticam.data.config.ChannelConfig;
import tv.evs.clientMulticam.data.config.GlobalConfig;
import tv.evs.clientMulticam.data.config.OperationConfig;
import tv.evs.clientMulticam.data.config.ServerConfig;

/**
 * JsonSerializer to deal with GlobalConfig object.
 */
public class GlobalConfigJsonSerializer extends JsonSerializer<GlobalConfig> {

    private enum Field {
        BoType("BoType"),
        ServerConfig("ServerConfig"),
        OperationConfig("OperationConfig"),
        ChannelConfig("ChannelConfig");

        /**
         * Key is Field name, Value is Field enum.
         */
        private static HashMap<String, Field> mapFields =
                new HashMap<String, GlobalConfigJsonSerializer.Field>();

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
     * The constructor builds one instance of each nested serializer, and it is reused for every
     * GlobalConfig this serializer parses.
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
    protected void fromJson(JsonParser parser, GlobalConfig result) throws IOException,
            InstantiationException, IllegalAccessException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        fromBoTypeJson(parser, result);
    }

    /**
     * Public, so callers can pass a parser that is already on the object's START_OBJECT. It reads
     * keys until END_OBJECT, and reportIllegal throws if any other token appears where a key is
     * expected.
     */
    public void fromBoTypeJson(JsonParser parser, GlobalConfig result) throws JsonParseException,
            IOException, InstantiationException, IllegalAccessException {
        JsonToken t;
        while ((t = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            final Field field = Field.fromString(parser.getCurrentName());
            // Moves onto the value, so each delegate serializer receives the parser positioned on
            // the nested value rather than on the key.
            parser.nextToken();
            if (field != null) {
                switch (field) {
                    case OperationConfig:
                        // The sub-config is created and attached only when the result has none, so
                        // a GlobalConfig parsed twice keeps the same OperationConfig instance.
                        OperationConfig opCfg = result.getOperationConfig();
                        if (opCfg == null) {
                            opCfg = new OperationConfig();
                            result.setOperationConfig(opCfg);
                        }
                        this.operationConfigJsonSerializer.fromJson(parser, opCfg);
                        break;
                    case ServerConfig:
                        ServerConfig servCfg = result.getServerConfig();
                        if (servCfg == null) {
                            servCfg = new ServerConfig();
                            result.setServerConfig(servCfg);
                        }
                        this.serverConfigJsonSerializer.fromJson(parser, servCfg);
                        break;
                    case ChannelConfig:
                        ChannelConfig channelConfig = result.getChannelConfig();
                        if (channelConfig == null) {
                            channelConfig = new ChannelConfig();
                            result.setChannelConfig(channelConfig);
                        }
                        this.channelConfigJsonSerializer.fromJson(parser, channelConfig);
                        break;
                    default:
                        // BoType reaches this branch. skipChildren leaves a scalar value as it is
                        // and passes over a whole nested object or array, so the loop continues at
                        // the next key.
                        parser.skipChildren();
                        break;
                }
            } else {
                // Unknown keys get the same treatment, so an unexpected nested value does not
                // break the key loop.
                parser.skipChildren();
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, GlobalConfig obj)
            throws JsonGenerationException, IOException {
        EvsLog.d(TAG, "Global config to json not implemented");
    }

}
