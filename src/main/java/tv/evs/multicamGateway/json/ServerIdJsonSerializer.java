/*
 * Maps a server id held in a MutableInt to and from a small JSON object with two numeric keys,
 * IdType and ServerId. Parsing checks the opening brace, then walks the keys and stores only
 * ServerId into the MutableInt's value, ignoring IdType. Writing emits IdType as the fixed number
 * 3 and then the id. toJson writes fields only, so the enclosing object's braces belong to the
 * caller.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.util.MutableInt;

public class ServerIdJsonSerializer extends JsonSerializer<MutableInt>
{
    //
    // Nested classes
    //

    private enum Field
    {
        IdType("IdType"),
        ServerId("ServerId");

        //
        // Fields
        //

        private String name;

        /**
         * Lookup from key to constant, filled by the static block. fromString returns null for any
         * key other than the two listed.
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
            return mapFields.get(str);
        }
    }

    //
    // Constructors
    //

    public ServerIdJsonSerializer()
    {
        super(MutableInt.class);
    }

    //
    // Methods from SuperClass: JsonSerializer
    //

    @Override
    public void fromJson(JsonParser parser, MutableInt parsed) throws IOException, InstantiationException, IllegalAccessException
    {
        if(parser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        fromIdTypeJson(parser, parsed);
    }

    /**
     * A public entry for callers that have already checked the opening brace. The MutableInt is
     * updated in place, so if the ServerId key is missing its previous value stays. For example,
     * {"IdType":3,"ServerId":7} sets value to 7.
     */
    public void fromIdTypeJson(JsonParser parser, MutableInt parsed) throws JsonParseException, IOException, InstantiationException, IllegalAccessException
    {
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
            // Steps onto the value so that getIntValue below reads it. For IdType and unknown keys
            // the value is left current, and the next loop pass moves on from it.
            token = parser.nextToken();

            if(field == null)
            {
                continue;
            }
            switch (field)
            {
                case ServerId:
                    // getIntValue requires a numeric token; a string or a number beyond int range
                    // makes Jackson throw.
                    parsed.value = parser.getIntValue();
                    break;

                default:
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, MutableInt valueToSerialize) throws JsonGenerationException, IOException
    {
        // The 3 is written regardless of the input value, and fromIdTypeJson never reads IdType
        // back, so changing it only changes the emitted JSON.
        generator.writeNumberField(Field.IdType.getFieldName(), 3); //type id
        generator.writeNumberField(Field.ServerId.getFieldName(), valueToSerialize.value);
    }
}
