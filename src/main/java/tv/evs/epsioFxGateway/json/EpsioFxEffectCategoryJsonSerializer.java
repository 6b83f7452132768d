package tv.evs.epsioFxGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.epsioFxGateway.data.EpsioFxEffectCategory;
import tv.evs.multicamGateway.json.JsonSerializer;

/**
 * Serializes and deserializes EPSIO FX effect categories to/from JSON objects.
 */
public class EpsioFxEffectCategoryJsonSerializer extends JsonSerializer<EpsioFxEffectCategory>
{
    /**
     * Enumeration of all possible fields of an effect category.
     */
    private static enum Field
    {
        /**
         * Each constant's string is the JSON key on the wire for both reading and writing.
         * Renaming a constant leaves the format unchanged, but editing its string changes it.
         */
        ObjectType("ObjectType"), ObjectId("ObjectId"), Name("Name");
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();

        /**
         * Enum constants are created before this block runs, and an enum constructor cannot use a
         * static field, so the map is filled here. The block must stay after the mapFields
         * initializer or put() would hit null.
         */
        static
        {
            Field[] fields = Field.values();
            for (Field field : fields)
            {
                mapFields.put(field.name, field);
            }
        }

        /**
         * Returns a Field instance for a given the field name.
         */
        public static Field fromString(String name)
        {
            // This is an exact, case-sensitive match on the JSON key, and any key not listed gives
            // null.
            Field field = mapFields.get(name);
            return field;
        }

        private String name;

        private Field(String name)
        {
            this.name = name;
        }

        public String getFieldName()
        {
            return name;
        }
    }

    /**
     * Constructor.
     */
    public EpsioFxEffectCategoryJsonSerializer()
    {
        super(EpsioFxEffectCategory.class);
    }

    /**
     * @see JsonSerializer#fromJson(JsonParser, Object)
     */
    @Override
    protected void fromJson(JsonParser jacksonParser, EpsioFxEffectCategory effectCategory) throws IOException,
        InstantiationException,
            IllegalAccessException
    {
        // getting the start object token of the effect category
        if (jacksonParser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(jacksonParser, JsonToken.START_OBJECT);
        }
        // From here the parser sits on START_OBJECT, so each nextToken in the loop lands on either
        // a field name or this object's END_OBJECT.
        fromBoTypeJson(jacksonParser, effectCategory);
    }

    /**
     * Reads the fields of the effect category up to its end object token.
     */
    public void fromBoTypeJson(JsonParser jacksonParser, EpsioFxEffectCategory effectCategory) throws JsonParseException, IOException,
        InstantiationException,
            IllegalAccessException
    {
        JsonToken token;
        while (true)
        {
            // Getting the next token must be a field name
            token = jacksonParser.nextToken();
            if (token == JsonToken.END_OBJECT)
            {
                break;
            }
            else if (token != JsonToken.FIELD_NAME)
            {
                reportIllegal(jacksonParser, JsonToken.FIELD_NAME);
            }
            // The key is taken before advancing, and the following nextToken then moves the parser
            // onto its value.
            String currentFieldName = jacksonParser.getCurrentName();
            Field field = Field.fromString(currentFieldName);
            // pass on the field name to get its value
            jacksonParser.nextToken();
            // Values under unknown keys are stepped over without being stored. A repeated key
            // overwrites the earlier value, and absent keys leave the target's property as it was.
            if (field != null)
            {
                switch (field)
                {
                    case ObjectId:
                        // Jackson's getIntValue raises a parse error on a non-numeric token or on
                        // one outside int range.
                        effectCategory.setObjectId(jacksonParser.getIntValue());
                        break;
                    case Name:
                        effectCategory.setName(jacksonParser.getText());
                        break;
                    case ObjectType:
                        break;
                }
            }
        }
    }

    /**
     * @see JsonSerializer#toJson(JsonGenerator, Object)
     */
    @Override
    protected void toJson(JsonGenerator jacksonSerializer, EpsioFxEffectCategory effectCategory) throws JsonGenerationException, IOException
    {
        // Only the fields are written here, and the caller supplies the enclosing object braces.
        // ObjectType is a fixed number for this class and is never checked when reading.
        jacksonSerializer.writeNumberField(Field.ObjectType.getFieldName(), 103);
        jacksonSerializer.writeNumberField(Field.ObjectId.getFieldName(), effectCategory.getObjectId());
        jacksonSerializer.writeStringField(Field.Name.getFieldName(), effectCategory.getName());
    }

}
