/*
 * Converts an element effect to and from a flat JSON object in which each of its three preset
 * states (element, transition, overlay) is spread over two keys, an id and a status. fromJson
 * checks the opening brace and passes control to fromBoTypeJson. That method sends each key/value
 * pair either to the element effect or to one of three fresh EpsioFxPresetState objects, then
 * attaches all three after the closing brace. toJson writes the fields back in a fixed order
 * without braces, so the caller supplies them, as EpsioFxElementEffectChangeJsonSerializer does
 * for its nested objects.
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
import tv.evs.epsioFxGateway.data.EpsioFxPresetState;
import tv.evs.multicamGateway.json.JsonSerializer;

/**
 * Serializes and deserializes EPSIO FX element effects to/from JSON objects.
 */
public class EpsioFxElementEffectJsonSerializer extends JsonSerializer<EpsioFxElementEffect>
{
    /**
     * Enumeration of all possible fields of an element effect.
     */
    private static enum Field
    {
        /**
         * Keys come in pairs for each preset state: the Id key is read as text and the Status key
         * as an integer; the trailing comma before the semicolon adds no constant.
         */
        ObjectType("ObjectType"), PlElementId("PlElementId"), PlElementPresetId("PlElementPresetId"), PlElementPresetStatus("PlElementPresetStatus"), TransitionPresetId("TransitionPresetId"), TransitionPresetStatus("TransitionPresetStatus"), OverlayPresetId("OverlayPresetId"), OverlayPresetStatus("OverlayPresetStatus"), ;
        /**
         * Lookup from JSON key to constant, filled once by the static block and shared by every
         * instance.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();

        /**
         * Runs after all eight constants exist, mapping each key string to its constant.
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
            // The match is exact and case-sensitive, so an unknown or differently cased key gives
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
    public EpsioFxElementEffectJsonSerializer()
    {
        super(EpsioFxElementEffect.class);
    }

    /**
     * @see JsonSerializer#fromJson(JsonParser, Object)
     */
    @Override
    protected void fromJson(JsonParser jacksonParser, EpsioFxElementEffect elementEffect) throws IOException,
        InstantiationException,
            IllegalAccessException
    {
        // getting the start object token of the element effect
        if (jacksonParser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            // The caller must leave the parser on START_OBJECT; nested use from the change
            // serializer meets this because it calls in right after stepping onto the value.
            reportIllegal(jacksonParser, JsonToken.START_OBJECT);
        }
        // fromBoTypeJson reads forward from the opening brace and leaves the parser on the
        // matching closing brace.
        fromBoTypeJson(jacksonParser, elementEffect);
    }

    /**
     * Reads the fields of the element effect up to its end object token.
     */
    public void fromBoTypeJson(JsonParser jacksonParser, EpsioFxElementEffect epsioFxElementEffect) throws JsonParseException, IOException,
        InstantiationException,
            IllegalAccessException
    {
        // Three new states are built on every call and always attached after the loop, even when
        // none of their keys appear, so the element effect is always handed three state objects.
        EpsioFxPresetState elementPresetState = new EpsioFxPresetState();
        EpsioFxPresetState transitionPresetState = new EpsioFxPresetState();
        EpsioFxPresetState overlayPresetState = new EpsioFxPresetState();

        JsonToken token;
        while (true)
        {
            // Getting the next token must be a field name
            token = jacksonParser.nextToken();
            // END_OBJECT ends the read with the parser on this object's closing brace, which the
            // outer change serializer relies on to continue.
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
            // A null field means a key outside Field; its value token was stepped onto above, and
            // nothing is set.
            if (field != null)
            {
                switch (field)
                {
                    case PlElementId:
                        // PlElementId must be numeric, or Jackson reports an error; a repeated key
                        // overwrites the earlier value.
                        epsioFxElementEffect.setPlElementId(jacksonParser.getIntValue());
                        break;
                    case PlElementPresetId:
                        // For example, "PlElementPresetId":"abc" sets the id of
                        // elementPresetState, and a later "PlElementPresetStatus":2 sets its
                        // status, so the two keys of a pair may come in either order or apart.
                        elementPresetState.setPresetId(jacksonParser.getText());
                        break;
                    case PlElementPresetStatus:
                        elementPresetState.setPresetStatus(jacksonParser.getIntValue());
                        break;
                    case TransitionPresetId:
                        transitionPresetState.setPresetId(jacksonParser.getText());
                        break;
                    case TransitionPresetStatus:
                        transitionPresetState.setPresetStatus(jacksonParser.getIntValue());
                        break;
                    case OverlayPresetId:
                        overlayPresetState.setPresetId(jacksonParser.getText());
                        break;
                    case OverlayPresetStatus:
                        overlayPresetState.setPresetStatus(jacksonParser.getIntValue());
                        break;
                    // ObjectType is read but not stored, because toJson writes a fixed number for
                    // it.
                    case ObjectType:
                        break;
                }
            }
        }

        // setting the preset states
        epsioFxElementEffect.setPlElementPresetState(elementPresetState);
        // The states are attached only after the loop, so they already hold every id and status
        // that was read.
        epsioFxElementEffect.setTransitionPresetState(transitionPresetState);
        epsioFxElementEffect.setOverlayPresetState(overlayPresetState);
    }

    /**
     * @see JsonSerializer#toJson(JsonGenerator, Object)
     */
    @Override
    protected void toJson(JsonGenerator jacksonSerializer, EpsioFxElementEffect elementEffect) throws JsonGenerationException, IOException
    {
        // ObjectType is always written first, as the fixed value 106.
        jacksonSerializer.writeNumberField(Field.ObjectType.getFieldName(), 106);
        jacksonSerializer.writeNumberField(Field.PlElementId.getFieldName(), elementEffect.getPlElementId());
        // Each getter chain needs a non-null preset state, or it fails with a
        // NullPointerException; element effects filled by fromBoTypeJson always have all three.
        jacksonSerializer.writeStringField(Field.PlElementPresetId.getFieldName(), elementEffect.getPlElementPresetState().getPresetId());
        // The status is written as a number, matching the getIntValue read.
        jacksonSerializer.writeNumberField(Field.PlElementPresetStatus.getFieldName(), elementEffect.getPlElementPresetState().getPresetStatus());
        jacksonSerializer.writeStringField(Field.TransitionPresetId.getFieldName(), elementEffect.getTransitionPresetState().getPresetId());
        jacksonSerializer.writeNumberField(Field.TransitionPresetStatus.getFieldName(), elementEffect.getTransitionPresetState().getPresetStatus());
        jacksonSerializer.writeStringField(Field.OverlayPresetId.getFieldName(), elementEffect.getOverlayPresetState().getPresetId());
        // The fields are written in the same pairs the reader expects, ending with the overlay
        // status.
        jacksonSerializer.writeNumberField(Field.OverlayPresetStatus.getFieldName(), elementEffect.getOverlayPresetState().getPresetStatus());
    }

}
