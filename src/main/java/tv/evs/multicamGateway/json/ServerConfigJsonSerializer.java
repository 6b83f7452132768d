/*
 * Fills a ServerConfig from one JSON object read through a Jackson parser, while writing it back
 * only logs a debug message. fromJson checks for the opening brace and hands off to
 * fromBoTypeJson, which loops over the keys until the closing brace. Each key is matched against
 * the Field lookup. VideoFormat, IntraVideoCompressionType and VideoStandard set integer settings
 * on the config, while BoType and unknown keys are consumed without changing it. fromBoTypeJson is
 * public, so a caller that has already checked the opening brace can call it directly.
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
import tv.evs.multicamGateway.data.config.ServerConfig;

public class ServerConfigJsonSerializer extends JsonSerializer<ServerConfig>
{
    //
    // Nested classes
    //

    private enum Field
    {
        BoType("BoType"),
        VideoFormat("VideoFormat"),
        IntraVideoCompressionType("IntraVideoCompressionType"),
        VideoStandard("VideoStandard");

        //
        // Fields
        //

        private String name;

        /**
         * Lookup from key to constant, built once by the static block. It holds every constant,
         * keyed by the string passed to that constant's constructor.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static
        {
            for (Field field : Field.values())
            {
                mapFields.put(field.name, field);
            }
        }

        //
        // Constructor
        //

        private Field(String name)
        {
            this.name = name;
        }

        //
        // Methods
        //

        public String getFieldName()
        {
            return name;
        }

        public static Field fromString(String str)
        {
            // The match is case-sensitive: a key such as "videoformat" returns null, and the loop
            // then skips its value.
            return mapFields.get(str);
        }
    }

    //
    // Constructors
    //


    public ServerConfigJsonSerializer()
    {
        super(ServerConfig.class);
    }

    //
    // Methods from SuperClass: JsonSerializer
    //

    @Override
    protected void fromJson(JsonParser parser, ServerConfig serverConfig) throws IOException
    {
        if(parser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(parser, serverConfig);
    }

    public void fromBoTypeJson(JsonParser parser, ServerConfig serverConfig) throws JsonParseException, IOException
    {
        // The config is updated in place, so a key that is absent from the JSON leaves that
        // setting as it was.
        String tmpString = null;
        JsonToken token = null;
        Field field = null;

        while((token = parser.nextToken()) != JsonToken.END_OBJECT)
        {
            if(token != JsonToken.FIELD_NAME)
            {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            tmpString = parser.getCurrentName();
            field = Field.fromString(tmpString);
            // Moves onto the value even for unknown keys. An unknown key's value is skipped whole,
            // so the next loop step lands on the following key.
            token = parser.nextToken();

            if(field == null)
            {
                parser.skipChildren();
                continue;
            }
            switch (field)
            {
                case VideoFormat:
                    // getIntValue needs a numeric value token, so a string such as "5" under these
                    // keys makes Jackson throw instead of converting it.
                    serverConfig.setVideoFormat(parser.getIntValue());
                    break;

                case IntraVideoCompressionType:
                    // The JSON key IntraVideoCompressionType feeds setVideoCompressionType.
                    // Renaming either side breaks the match, because the lookup uses the string in
                    // the enum.
                    serverConfig.setVideoCompressionType(parser.getIntValue());
                    break;

                case VideoStandard:
                    serverConfig.setVideoStandard(parser.getIntValue());
                    break;

                // BoType is in Field but has no case, so its value is stepped onto and left
                // unread, and the next loop pass moves past it.
                default:
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, ServerConfig serverConfig) throws JsonGenerationException, IOException
    {
        // TODO: implement server config serialization to json
        EvsLog.d("JsonSerializer", "Server config to json not implemented");
    }
}
