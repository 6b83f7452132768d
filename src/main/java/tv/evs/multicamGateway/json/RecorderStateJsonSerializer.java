/*
 * Fills a RecorderState from one JSON object read through a Jackson parser, while writing it back
 * to JSON only logs a debug message. fromJson checks that the parser sits on the object's opening
 * brace and then hands off to fromBoTypeJson, which walks the keys until the closing brace. Each
 * key goes first to a ChannelStateJsonSerializer held by this instance, so its channel-level
 * fields land in the same RecorderState. After that call, the recorder's own two keys are matched
 * through the Field lookup and read from the token that call left current.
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
import tv.evs.multicamGateway.data.channels.RecorderState;

public class RecorderStateJsonSerializer extends JsonSerializer<RecorderState>
{
    //
    // Nested classes
    //

    private enum Field
    {
        Status("Status"),
        RemainingCapacityPercentage("RemainingCapacityPercentage");

        //
        // Fields
        //

        private String name;

        /**
         * Maps each JSON key to its constant and is filled by the static block below. A static
         * field of an enum is initialized after the enum's constants exist, which is why values()
         * can be walked in that block.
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
            // The match is exact and case-sensitive, so any key not listed returns null, which the
            // parse loop takes to mean the key is not a recorder field.
            return mapFields.get(str);
        }
    }

    //
    // Fields
    //

    private ChannelStateJsonSerializer channelStateJsonSerializer;

    //
    // Constructors
    //

    public RecorderStateJsonSerializer()
    {
        super(RecorderState.class);
        channelStateJsonSerializer = new ChannelStateJsonSerializer();
    }

    //
    // Methods from SuperClass: JsonSerializer
    //

    @Override
    protected void fromJson(JsonParser parser, RecorderState recorderState) throws IOException
    {
        if(parser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(parser, recorderState);
    }

    public void fromBoTypeJson(JsonParser parser, RecorderState recorderState) throws JsonParseException, IOException
    {
        String tmpString = null;
        JsonToken token = null;
        Field field = null;

        // The loop stops at the first END_OBJECT it reaches, so each value must be fully consumed
        // before the next pass for that END_OBJECT to be the one that closes this object.
        while((token = parser.nextToken()) != JsonToken.END_OBJECT)
        {
            if(token != JsonToken.FIELD_NAME)
            {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            tmpString = parser.getCurrentName();
            field = Field.fromString(tmpString);

            // This call runs for every key, known or unknown, and before the recorder lookup is
            // used. No nextToken is called in this method, so the switch below reads from whatever
            // token this call leaves current.
            channelStateJsonSerializer.parseContent(parser, recorderState);

            if(field == null)
            {
                continue;
            }
            switch (field)
            {
                case Status:
                    // Status is stored as an int. getIntValue needs a numeric token current, so a
                    // string value makes Jackson throw.
                    recorderState.setRecorderStatus(parser.getIntValue());
                    break;

                case RemainingCapacityPercentage:
                    // A percentage such as 75 fits in the byte, but a number outside what
                    // getByteValue accepts makes Jackson throw rather than truncate it.
                    recorderState.setRemainingCapacityPercentage(parser.getByteValue());
                    break;

                default:
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, RecorderState recorderState) throws JsonGenerationException, IOException
    {
        // TODO: implement recorder state serialization to json
        EvsLog.d("JsonSerializer", "Channel to json not implemented");
    }
}
