/*
 * Converts an element effect change, which is an error code plus a new and an old element effect,
 * to and from JSON. Each nested element effect goes through one EpsioFxElementEffectJsonSerializer
 * held in a field; its protected methods are reachable because both classes share a package. When
 * reading, fromJson checks the opening brace and fromBoTypeJson loops over key/value pairs. On
 * ElementEffect or OldElementEffect the parser already sits on the nested START_OBJECT, which the
 * nested fromJson requires, and it returns on the nested END_OBJECT, so the outer loop resumes
 * with the next key. When writing, this class opens and closes each nested object itself, since
 * the nested toJson writes fields only.
 */
package tv.evs.epsioFxGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffectChange;
import tv.evs.multicamGateway.json.JsonSerializer;

/**
 * Serializes and deserializes EPSIO FX element effect changes to/from JSON objects.
 */
public class EpsioFxElementEffectChangeJsonSerializer extends JsonSerializer<EpsioFxElementEffectChange>
{
    /**
     * Enumeration of all possible fields of the class.
     */
    private static enum Field
    {
        /**
         * Four keys: ElementEffect and OldElementEffect hold nested objects, and the other two
         * hold numbers.
         */
        ObjectType("ObjectType"), ErrorCode("ErrorCode"), ElementEffect("ElementEffect"), OldElementEffect("OldElementEffect");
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
            // The match is exact: "OldElementEffect" gives OldElementEffect, and an unknown key
            // gives null.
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
     * One instance serves both the new and the old element effect; its reading and writing use
     * only locals and parameters, so the two calls share no state.
     */
    private EpsioFxElementEffectJsonSerializer epsioFxElementEffectJsonSerializer = new EpsioFxElementEffectJsonSerializer();

    /**
     * Constructor.
     */
    public EpsioFxElementEffectChangeJsonSerializer()
    {
        super(EpsioFxElementEffectChange.class);
    }

    /**
     * @see JsonSerializer#fromJson(JsonParser, Object)
     */
    @Override
    protected void fromJson(JsonParser jacksonParser, EpsioFxElementEffectChange elementEffectChange) throws IOException,
        InstantiationException,
            IllegalAccessException
    {
        // getting the start object token of the element effect change
        if (jacksonParser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            // The caller must leave the parser on the change's START_OBJECT; any other current
            // token goes to reportIllegal.
            reportIllegal(jacksonParser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(jacksonParser, elementEffectChange);
    }

    /**
     * Reads the fields of the element effect change up to its end object token.
     */
    public void fromBoTypeJson(JsonParser jacksonParser, EpsioFxElementEffectChange elementEffectChange) throws JsonParseException,
        IOException,
        InstantiationException,
        IllegalAccessException
    {
        // If the JSON lacks ElementEffect or OldElementEffect, the matching setter is never called
        // and the change keeps whatever value it already had.
        JsonToken token;
        while (true)
        {
            // Getting the next token must be a field name
            token = jacksonParser.nextToken();
            // The loop stops on this object's own closing brace; closing braces of nested objects
            // are consumed inside the nested fromJson and never reach this check.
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
            // A key outside Field has its value token stepped onto above, and no setter runs.
            if (field != null)
            {
                switch (field)
                {
                    case ObjectType:
                        break;
                    case ErrorCode:
                        // ErrorCode must be a numeric token, or Jackson reports an error.
                        elementEffectChange.setErrorCode(jacksonParser.getIntValue());
                        break;
                    // The nextToken call above left the parser on the nested START_OBJECT, which
                    // passes the nested fromJson check; that call returns on the nested
                    // END_OBJECT.
                    case OldElementEffect:
                    {
                        // A new object is built for each occurrence, so a repeated key replaces
                        // the earlier value.
                        EpsioFxElementEffect epsioFxElementEffect = new EpsioFxElementEffect();
                        epsioFxElementEffectJsonSerializer.fromJson(jacksonParser, epsioFxElementEffect);
                        elementEffectChange.setOldElementEffect(epsioFxElementEffect);
                        break;
                    }
                    case ElementEffect:
                    {
                        EpsioFxElementEffect epsioFxElementEffect = new EpsioFxElementEffect();
                        epsioFxElementEffectJsonSerializer.fromJson(jacksonParser, epsioFxElementEffect);
                        elementEffectChange.setElementEffect(epsioFxElementEffect);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @see JsonSerializer#toJson(JsonGenerator, Object)
     */
    @Override
    protected void toJson(JsonGenerator jacksonSerializer, EpsioFxElementEffectChange elementEffectChange) throws JsonGenerationException,
            IOException
    {
        // ObjectType is always written as the fixed value 107 and is ignored on reading.
        jacksonSerializer.writeNumberField(Field.ObjectType.getFieldName(), 107);
        jacksonSerializer.writeNumberField(Field.ErrorCode.getFieldName(), elementEffectChange.getErrorCode());

        // The order is field name, START_OBJECT, fields from the nested toJson, then END_OBJECT;
        // without the brace calls the nested fields would be spliced into this object or leave it
        // unbalanced.
        jacksonSerializer.writeFieldName(Field.ElementEffect.getFieldName());
        jacksonSerializer.writeStartObject();
        // getElementEffect() must not be null, because the nested toJson dereferences it at once.
        epsioFxElementEffectJsonSerializer.toJson(jacksonSerializer, elementEffectChange.getElementEffect());
        jacksonSerializer.writeEndObject();

        jacksonSerializer.writeFieldName(Field.OldElementEffect.getFieldName());
        jacksonSerializer.writeStartObject();
        // The same holds for the old element effect: it must be present, because no JSON null is
        // written for an absent one.
        epsioFxElementEffectJsonSerializer.toJson(jacksonSerializer, elementEffectChange.getOldElementEffect());
        jacksonSerializer.writeEndObject();
    }

}
