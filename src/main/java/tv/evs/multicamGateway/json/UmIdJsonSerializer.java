/*
 * Reads and writes a UmId, held in a MutableString, as a JSON object with IdType and UmId fields.
 * fromJson checks for START_OBJECT, and fromIdTypeJson then scans the pairs and stores the UmId
 * text in value.value. toJson writes a fixed IdType of 1 followed by the string, inside an object
 * that its caller opens and closes.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.util.MutableString;

public class UmIdJsonSerializer extends JsonSerializer<MutableString>
{
    private enum Field
    {
        IdType("IdType"),
        UmId("UmId");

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

        public static Field fromString(String text)
        {
            return mapFields.get(text);
        }
    }

    public UmIdJsonSerializer()
    {
        super(MutableString.class);
    }

    @Override
    public void fromJson(JsonParser jp, MutableString value) throws IOException, InstantiationException,
        IllegalAccessException
    {
        // Parsing starts with the parser on the object's opening brace, which the caller must have
        // placed there.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(jp, JsonToken.START_OBJECT);
        }
        fromIdTypeJson(jp, value);
    }

    public void fromIdTypeJson(JsonParser jp, MutableString value) throws JsonParseException, IOException, InstantiationException,
        IllegalAccessException
    {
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
            // Steps onto the value token. IdType and unknown names get only this one step, so
            // their values are expected to be scalars.
            t = jp.nextToken();

            if (field != null)
            {
                switch (field)
                {
                case UmId:
                    // Jackson's getText returns a token's text whatever its type, so a numeric
                    // UmId is stored as its digits. If UmId is absent, value.value keeps whatever
                    // it held before.
                    value.value = jp.getText();
                    break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator g, MutableString value) throws JsonGenerationException, IOException
    {
        // IdType is the fixed number 1 here, while TimelineIdJsonSerializer writes 2 under the
        // same field name.
        g.writeNumberField(Field.IdType.getFieldName(), 1);
        g.writeStringField(Field.UmId.getFieldName(), value.value);
    }
}
