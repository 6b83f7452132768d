/*
 * Converts a preset to and from a flat JSON object that carries the preset's own values plus two
 * linked categories, a preset category and an effect category, each spread over a name key and an
 * id key. fromJson checks the opening brace and delegates to fromBoTypeJson, which reads key/value
 * pairs up to the closing brace. It sets text, integer and boolean values on the preset and
 * gathers the category values in two fresh objects, which it attaches after the loop. toJson
 * writes all thirteen keys back without braces, taking the categories from the preset's getters.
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
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.data.EpsioFxPresetCategory;
import tv.evs.multicamGateway.json.JsonSerializer;

/**
 * Serializes and deserializes EPSIO FX presets to/from JSON objects.
 */
public class EpsioFxPresetJsonSerializer extends JsonSerializer<EpsioFxPreset>
{
    /**
     * Enumeration of all possible fields of a preset.
     */
    private static enum Field
    {
        /**
         * There are thirteen keys: "Effect" holds the effect's name as text beside EffectId, and
         * PresetCategory and EffectCategory hold names whose Id counterparts hold integers.
         */
        ObjectType("ObjectType"), ObjectId("ObjectId"), PresetId("PresetId"), EffectId("EffectId"), Effect("Effect"), Name("Name"), PresetCategory("PresetCategory"), PresetCategoryId("PresetCategoryId"), EffectCategory("EffectCategory"), EffectCategoryId("EffectCategoryId"), Description(
            "Description"), Favorite("Favorite"), EffectEditType("EffectEditType");

        /**
         * Lookup from JSON key to constant, filled once by the static block and shared by every
         * instance.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();

        /**
         * Runs after all thirteen constants exist, so every key string maps to its constant.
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
            // The match is exact and case-sensitive; an unknown key gives null.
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
    public EpsioFxPresetJsonSerializer()
    {
        super(EpsioFxPreset.class);
    }

    /**
     * @see JsonSerializer#fromJson(JsonParser, Object)
     */
    @Override
    protected void fromJson(JsonParser jacksonParser, EpsioFxPreset epsioFxPreset) throws IOException,
        InstantiationException,
            IllegalAccessException
    {
        // getting the start object token of the preset
        if (jacksonParser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            // The caller must leave the parser on START_OBJECT; any other current token goes to
            // reportIllegal.
            reportIllegal(jacksonParser, JsonToken.START_OBJECT);
        }
        // fromBoTypeJson reads forward from the opening brace and leaves the parser on the
        // matching closing brace.
        fromBoTypeJson(jacksonParser, epsioFxPreset);
    }

    /**
     * Reads the fields of the preset up to its end object token.
     */
    public void fromBoTypeJson(JsonParser jacksonParser, EpsioFxPreset epsioFxPreset) throws JsonParseException, IOException,
        InstantiationException,
            IllegalAccessException
    {
        // Both category objects are built fresh on each call and always attached after the loop,
        // even when none of their keys appear.
        EpsioFxEffectCategory effectCategory = new EpsioFxEffectCategory();
        // The preset category collects PresetCategory and PresetCategoryId in whatever order they
        // arrive.
        EpsioFxPresetCategory prestCategory = new EpsioFxPresetCategory();
        JsonToken token;
        while (true)
        {
            // Getting the next token must be a field name
            token = jacksonParser.nextToken();
            // END_OBJECT ends the read on this preset's own closing brace.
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
            // A null field means the key is not in Field; its value token was stepped onto above,
            // and no setter runs.
            if (field != null)
            {
                switch (field)
                {
                    case ObjectType:
                        break;
                    case PresetId:
                        // PresetId and EffectId are read as text, while ObjectId is read as an
                        // integer.
                        epsioFxPreset.setPresetId(jacksonParser.getText());
                        break;
                    case EffectId:
                        epsioFxPreset.setEffectId(jacksonParser.getText());
                        break;
                    case Effect:
                        epsioFxPreset.setEffectName(jacksonParser.getText());
                        break;
                    case Name:
                        epsioFxPreset.setName(jacksonParser.getText());
                        break;
                    case PresetCategory:
                        // For example, "PresetCategory":"Sports" sets only the name of
                        // prestCategory; its id comes separately from PresetCategoryId.
                        prestCategory.setName(jacksonParser.getText());
                        break;
                    case PresetCategoryId:
                        prestCategory.setObjectId(jacksonParser.getIntValue());
                        break;
                    case EffectCategory:
                        effectCategory.setName(jacksonParser.getText());
                        break;
                    case EffectCategoryId:
                        // EffectCategoryId must be numeric, or Jackson reports an error; a
                        // repeated key overwrites the earlier value.
                        effectCategory.setObjectId(jacksonParser.getIntValue());
                        break;
                    case Description:
                        epsioFxPreset.setDescription(jacksonParser.getText());
                        break;
                    case ObjectId:
                        epsioFxPreset.setObjectId(jacksonParser.getIntValue());
                        break;
                    case Favorite:
                        // getBooleanValue needs a true or false token, so a quoted "true" string
                        // makes Jackson report an error.
                        epsioFxPreset.setFavorite(jacksonParser.getBooleanValue());
                        break;
                    case EffectEditType:
                        // EffectEditType is read as an integer and written back as a number by
                        // toJson.
                        epsioFxPreset.setEffectEditType(jacksonParser.getIntValue());
                        break;

                }
            }
        }

        // setting the preset and effect categories
        epsioFxPreset.setPrestCategory(prestCategory);
        // Both categories are attached only after the loop, so they already hold every name and id
        // that was read.
        epsioFxPreset.setEffectCategory(effectCategory);
    }

    /**
     * @see JsonSerializer#toJson(JsonGenerator, Object)
     */
    @Override
    protected void toJson(JsonGenerator jacksonSerializer, EpsioFxPreset epsioFxPreset) throws JsonGenerationException, IOException
    {
        // ObjectType is always written first, as the fixed value 102, and is ignored on reading.
        jacksonSerializer.writeNumberField(Field.ObjectType.getFieldName(), 102);
        jacksonSerializer.writeNumberField(Field.ObjectId.getFieldName(), epsioFxPreset.getObjectId());
        jacksonSerializer.writeStringField(Field.PresetId.getFieldName(), epsioFxPreset.getPresetId());
        jacksonSerializer.writeStringField(Field.Name.getFieldName(), epsioFxPreset.getName());
        jacksonSerializer.writeStringField(Field.EffectId.getFieldName(), epsioFxPreset.getEffectId());
        jacksonSerializer.writeStringField(Field.Effect.getFieldName(), epsioFxPreset.getEffectName());
        // getPresetCategory() must return an object, or this fails with a NullPointerException;
        // presets filled by fromBoTypeJson always have one.
        jacksonSerializer.writeNumberField(Field.PresetCategoryId.getFieldName(), epsioFxPreset.getPresetCategory().getObjectId());
        jacksonSerializer.writeStringField(Field.PresetCategory.getFieldName(), epsioFxPreset.getPresetCategory().getName());
        // getEffectCategory() likewise must not be null.
        jacksonSerializer.writeNumberField(Field.EffectCategoryId.getFieldName(), epsioFxPreset.getEffectCategory().getObjectId());
        jacksonSerializer.writeStringField(Field.EffectCategory.getFieldName(), epsioFxPreset.getEffectCategory().getName());
        jacksonSerializer.writeStringField(Field.Description.getFieldName(), epsioFxPreset.getDescription());
        // Favorite is written as a JSON boolean, matching getBooleanValue on reading.
        jacksonSerializer.writeBooleanField(Field.Favorite.getFieldName(), epsioFxPreset.isFavorite());
        jacksonSerializer.writeNumberField(Field.EffectEditType.getFieldName(), epsioFxPreset.getEffectEditType());
    }

}
