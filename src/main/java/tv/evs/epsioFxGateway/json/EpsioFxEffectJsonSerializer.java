/*
 * Converts an effect to and from a flat JSON object in which its category is stored as two sibling
 * keys, CategoryId and Category, rather than as a nested object. fromJson checks that the parser
 * sits on the opening brace and hands over to fromBoTypeJson. That method walks the key/value
 * pairs up to the closing brace, sets the effect's own values directly and collects the category
 * values in a separate object that it attaches at the end. toJson writes only the fields and no
 * braces, so whoever calls it must open and close the object around it.
 */
package tv.evs.epsioFxGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.epsioFxGateway.data.EpsioFxEffect;
import tv.evs.epsioFxGateway.data.EpsioFxEffectCategory;
import tv.evs.multicamGateway.json.JsonSerializer;

/**
 * Serializes and deserializes EPSIO FX effect to/from JSON objects.
 */
public class EpsioFxEffectJsonSerializer extends JsonSerializer<EpsioFxEffect>
{
    /**
     * Enumeration of all possible fields of an effect.
     */
    private static enum Field
    {
        /**
         * Each constant carries the exact JSON key it matches; Category and CategoryId feed the
         * effect's category object, not the effect itself.
         */
        ObjectType("ObjectType"), ObjectId("ObjectId"), EffectId("EffectId"), Name("Name"), Category("Category"), CategoryId("CategoryId"), Description(
            "Description");
        /**
         * Lookup from JSON key to constant, filled once by the static block below and shared by
         * every serializer instance.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();

        /**
         * Enum constants are created before this block runs, so values() returns all seven of them
         * and each key maps to its own constant.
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
            // The match is exact and case-sensitive: "CategoryId" gives CategoryId, while
            // "categoryId" or any unknown key gives null.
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
    public EpsioFxEffectJsonSerializer()
    {
        super(EpsioFxEffect.class);
    }

    /**
     * @see JsonSerializer#fromJson(JsonParser, Object)
     */
    @Override
    protected void fromJson(JsonParser jacksonParser, EpsioFxEffect epsioFxEffect) throws IOException,
        InstantiationException,
            IllegalAccessException
    {
        // getting the start object token of the effect
        if (jacksonParser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            // The caller must leave the parser on the effect's START_OBJECT; any other current
            // token is passed to reportIllegal before any field is read.
            reportIllegal(jacksonParser, JsonToken.START_OBJECT);
        }
        // fromBoTypeJson moves forward from the current token, so it relies on the parser still
        // sitting on the opening brace.
        fromBoTypeJson(jacksonParser, epsioFxEffect);
    }

    /**
     * Reads the fields of the effect up to its end object token.
     */
    public void fromBoTypeJson(JsonParser jacksonParser, EpsioFxEffect epsioFxEffect) throws JsonParseException, IOException,
        InstantiationException,
            IllegalAccessException
    {
        // Built fresh on each call and filled from CategoryId and Category wherever they appear
        // among the keys, so the key order in the JSON does not matter.
        EpsioFxEffectCategory effectCategory = new EpsioFxEffectCategory();
        JsonToken token;
        while (true)
        {
            // Getting the next token must be a field name
            token = jacksonParser.nextToken();
            // The loop stops with the parser on this effect's closing brace, so an outer reader
            // can continue from its next token.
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
            // A null field means the key is not in Field; the parser has already stepped onto the
            // value above, and no setter runs for it.
            if (field != null)
            {
                switch (field)
                {
                    case ObjectId:
                        // getIntValue needs a numeric token, and Jackson reports an error
                        // otherwise; if a key appears twice, the later value overwrites the
                        // earlier one.
                        epsioFxEffect.setObjectId(jacksonParser.getIntValue());
                        break;
                    case CategoryId:
                        effectCategory.setObjectId(jacksonParser.getIntValue());
                        break;
                    case Category:
                        effectCategory.setName(jacksonParser.getText());
                        break;
                    case Description:
                        epsioFxEffect.setDescription(jacksonParser.getText());
                        break;
                    // ObjectType is accepted but not stored, because toJson always writes a fixed
                    // number for it.
                    case ObjectType:
                        break;
                    case Name:
                        epsioFxEffect.setName(jacksonParser.getText());
                        break;
                    case EffectId:
                        // EffectId is read as text, unlike the integer ObjectId.
                        epsioFxEffect.setEffectId(jacksonParser.getText());
                        break;
                }
            }
        }

        // setting the effect category
        epsioFxEffect.setCategory(effectCategory);
    }

    /**
     * @see JsonSerializer#toJson(JsonGenerator, Object)
     */
    @Override
    protected void toJson(JsonGenerator jacksonSerializer, EpsioFxEffect epsioFxEffect) throws JsonGenerationException, IOException
    {
        // ObjectType is always written first, as the fixed value 102, whatever the effect holds.
        jacksonSerializer.writeNumberField(Field.ObjectType.getFieldName(), 102);
        jacksonSerializer.writeNumberField(Field.ObjectId.getFieldName(), epsioFxEffect.getObjectId());
        jacksonSerializer.writeStringField(Field.EffectId.getFieldName(), epsioFxEffect.getEffectId());
        jacksonSerializer.writeStringField(Field.Name.getFieldName(), epsioFxEffect.getName());
        // getCategory() must return an object here, or the call fails with a NullPointerException;
        // effects filled by fromBoTypeJson always have one.
        jacksonSerializer.writeNumberField(Field.CategoryId.getFieldName(), epsioFxEffect.getCategory().getObjectId());
        jacksonSerializer.writeStringField(Field.Category.getFieldName(), epsioFxEffect.getCategory().getName());
        // Jackson's writeStringField writes JSON null when the description is null.
        jacksonSerializer.writeStringField(Field.Description.getFieldName(), epsioFxEffect.getDescription());
    }

}
