/*
 * Reads and writes a TimelineId as a flat JSON object of integer fields. fromJson checks that the
 * parser is on the object's opening brace. It then hands over to fromIdTypeJson, which walks the
 * name/value pairs up to the closing brace and copies Number and ServerId into the caller's
 * TimelineId. toJson writes IdType, Number and ServerId into an object that its caller has already
 * opened and will close.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.timeline.TimelineId;

public class TimelineIdJsonSerializer extends JsonSerializer<TimelineId>
{
    /**
     * Maps JSON field names to constants. The lookup table is filled in a static block because an
     * enum constructor may not use the enum's own non-constant static fields.
     */
    private enum Field
    {
        IdType("IdType"),
        Number("Number"),
        ServerId("ServerId");

        private String                          name;
        private static HashMap<String, Field>   mapFields;

        static
        {
            mapFields = new HashMap<String, Field>();
            for (Field field : Field.values())
            {
                mapFields.put(field.name, field);
            }
        }

        private Field(String name)
        {
            this.name = name;
        }

        public String getFieldName()
        {
            return this.name;
        }

        /**
         * The lookup is case-sensitive: "Number" gives Number, while "number" or any unlisted name
         * gives null.
         */
        public static Field fromString(String text)
        {
            return mapFields.get(text);
        }
    }

    public TimelineIdJsonSerializer()
    {
        super(TimelineId.class);
    }

    @Override
    public void fromJson(JsonParser jp, TimelineId value) throws IOException, InstantiationException,
        IllegalAccessException
    {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(jp, JsonToken.START_OBJECT);
        }
        fromIdTypeJson(jp, value);
    }

    public void fromIdTypeJson(JsonParser jp, TimelineId value) throws JsonParseException, IOException, InstantiationException,
        IllegalAccessException
    {
        // The loop stops with the parser on the object's END_OBJECT token, so a caller's own loop
        // carries on with its next nextToken call.
        for (;;)
        {
            JsonToken t = jp.nextToken();
            if (t == JsonToken.END_OBJECT)
            {
                break;
            }
            // Got to be a fieldname
            if (t != JsonToken.FIELD_NAME)
            {
                reportIllegal(jp, JsonToken.FIELD_NAME);
            }

            Field field = Field.fromString(jp.getCurrentName());
            // Steps from the field name onto its value. IdType and unknown names are passed over
            // by this one step, so their values are expected to be scalars rather than nested
            // objects or arrays.
            t = jp.nextToken();

            if (field != null)
            {
                switch (field)
                {
                case ServerId:
                    value.setServerId(jp.getIntValue());
                    break;
                case Number:
                    value.setNumber(jp.getIntValue());
                    break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator g, TimelineId value) throws JsonGenerationException, IOException
    {
        // IdType is written as the fixed number 2 and is not read back by fromIdTypeJson.
        g.writeNumberField(Field.IdType.getFieldName(), 2);
        g.writeNumberField(Field.Number.getFieldName(), value.getNumber());
        g.writeNumberField(Field.ServerId.getFieldName(), value.getServerId());
    }
}
