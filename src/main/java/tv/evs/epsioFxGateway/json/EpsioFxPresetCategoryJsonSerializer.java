/*
 * Converts a preset category to and from a flat JSON object that stores its linked effect category
 * as two sibling keys, EffectCategoryId and EffectCategoryName. fromJson checks the opening brace
 * and calls fromBoTypeJson, which reads key/value pairs up to the closing brace. It sets the
 * preset category's own id and name and collects the effect category values in a fresh
 * EpsioFxEffectCategory, attached after the loop. toJson writes the five fields without braces,
 * reading the effect category back out of the preset category.
 */
package tv.evs.epsioFxGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.epsioFxGateway.data.EpsioFxEffectCategory;
import tv.evs.epsioFxGateway.data.EpsioFxPresetCategory;
import tv.evs.multicamGateway.json.JsonSerializer;

/**
 * Serializes and deserializes EPSIO FX preset categories to/from JSON objects.
 */
public class EpsioFxPresetCategoryJsonSerializer extends JsonSerializer<EpsioFxPresetCategory>
{
    /**
     * Enumeration of all possible fields of a preset category.
     */
    private static enum Field
    {
        /**
         * ObjectId and Name set the preset category itself, the two EffectCategory keys feed its
         * linked effect category, and ObjectType is read but dropped.
         */
        ObjectType("ObjectType"), ObjectId("ObjectId"), Name("Name"), EffectCategoryId("EffectCategoryId"), EffectCategoryName("EffectCategoryName");
        /**
         * Lookup from JSON key to constant, filled once by the static block and shared by all
         * instances.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();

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
            // The match is exact and case-sensitive, so "EffectCategoryName" gives its constant
            // and an unknown key gives null.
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
    public EpsioFxPresetCategoryJsonSerializer()
    {
        super(EpsioFxPresetCategory.class);
    }

    /**
     * @see JsonSerializer#fromJson(JsonParser, Object)
     */
    @Override
    protected void fromJson(JsonParser jacksonParser, EpsioFxPresetCategory effectCategory) throws IOException,
        InstantiationException,
            IllegalAccessException
    {
        // getting the start object token of the preset category
        if (jacksonParser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            // The caller must leave the parser on START_OBJECT; any other current token is passed
            // to reportIllegal.
            reportIllegal(jacksonParser, JsonToken.START_OBJECT);
        }
        // fromBoTypeJson continues from the opening brace and stops on the matching closing brace.
        fromBoTypeJson(jacksonParser, effectCategory);
    }

    /**
     * Reads the fields of the preset category up to its end object token.
     */
    public void fromBoTypeJson(JsonParser jacksonParser, EpsioFxPresetCategory presetCategory) throws JsonParseException, IOException,
        InstantiationException,
            IllegalAccessException
    {
        // Created fresh on each call and attached even when neither effect category key appears,
        // so the preset category always receives an effect category object.
        EpsioFxEffectCategory epsioFxEffectCategory = new EpsioFxEffectCategory();
        JsonToken token;
        while (true)
        {
            // Getting the next token must be a field name
            token = jacksonParser.nextToken();
            // The read ends with the parser on this object's closing brace.
            if (token == JsonToken.END_OBJECT)
            {
                break;
            }
            else if (token != JsonToken.FIELD_NAME)
            {
                reportIllegal(jacksonParser, JsonToken.FIELD_NAME);
            }
            String currentFieldName = jacksonParser.getCurrentName();
            Field field = Field.fromString(currentFieldName);
            // pass on the field name to get its value
            jacksonParser.nextToken();
            // A key outside Field has its value token stepped onto above, and no setter runs for
            // it.
            if (field != null)
            {
                switch (field)
                {
                    case ObjectId:
                        // ObjectId must be numeric, or Jackson reports an error; a repeated key
                        // overwrites the earlier value.
                        presetCategory.setObjectId(jacksonParser.getIntValue());
                        break;
                    case Name:
                        presetCategory.setName(jacksonParser.getText());
                        break;
                    // ObjectType is not stored, because toJson always writes a fixed number for
                    // it.
                    case ObjectType:
                        break;
                    case EffectCategoryId:
                        // For example, "EffectCategoryId":7 sets id 7 on the linked effect
                        // category, not on the preset category's own ObjectId.
                        epsioFxEffectCategory.setObjectId(jacksonParser.getIntValue());
                        break;
                    case EffectCategoryName:
                        epsioFxEffectCategory.setName(jacksonParser.getText());
                        break;
                }
            }
        }

        // setting the effect category for Preset category
        presetCategory.setEffectCategory(epsioFxEffectCategory);
    }

    /**
     * @see JsonSerializer#toJson(JsonGenerator, Object)
     */
    @Override
    protected void toJson(JsonGenerator jacksonSerializer, EpsioFxPresetCategory presetCategory) throws JsonGenerationException, IOException
    {
        // ObjectType is always written first, as the fixed value 105.
        jacksonSerializer.writeNumberField(Field.ObjectType.getFieldName(), 105);
        jacksonSerializer.writeNumberField(Field.ObjectId.getFieldName(), presetCategory.getObjectId());
        jacksonSerializer.writeStringField(Field.Name.getFieldName(), presetCategory.getName());
        // getEffectCategory() must return an object, or this fails with a NullPointerException;
        // preset categories filled by fromBoTypeJson always have one.
        jacksonSerializer.writeNumberField(Field.EffectCategoryId.getFieldName(), presetCategory.getEffectCategory().getObjectId());
        jacksonSerializer.writeStringField(Field.EffectCategoryName.getFieldName(), presetCategory.getEffectCategory().getName());
    }

}
