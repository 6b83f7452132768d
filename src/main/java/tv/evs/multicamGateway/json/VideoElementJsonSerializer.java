/*
 * Reads and writes a VideoElement. The fields common to elements are shared with
 * ElementJsonSerializer, and EffectType is handled here. Parsing checks START_OBJECT, then for
 * each field name calls elementJsonSerializer.parseContent before looking at EffectType. Writing
 * puts BoType first, then the common fields from elementJsonSerializer.toJson, then EffectType,
 * all inside an object opened by the caller.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.timeline.VideoElement;

public class VideoElementJsonSerializer extends JsonSerializer<VideoElement>
{

    private enum Field
    {
        BoType("BoType"), EffectType("EffectType");

        private String                        name;

        private static HashMap<String, Field> mapFields;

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

    /**
     * Takes the VideoElement itself for both parseContent and toJson, so the common fields are
     * read from and written to the same object.
     */
    private ElementJsonSerializer elementJsonSerializer = new ElementJsonSerializer();

    public VideoElementJsonSerializer()
    {
        super(VideoElement.class);
    }

    /**
     * Declares only IOException, unlike the sibling serializers, so the calls it makes cannot
     * throw InstantiationException or IllegalAccessException.
     */
    @Override
    protected void fromJson(JsonParser jp, VideoElement value) throws IOException
    {
        JsonToken t = jp.getCurrentToken();
        if (t != JsonToken.START_OBJECT)
        {
            reportIllegal(jp, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(jp, value);
    }

    public void fromBoTypeJson(JsonParser jp, VideoElement value) throws JsonParseException, IOException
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

            // Looked up while the parser is still on the field name. parseContent is then handed
            // every field, EffectType and BoType included.
            Field field = Field.fromString(jp.getCurrentName());

            elementJsonSerializer.parseContent(jp, value);

            if (field != null)
            {
                switch (field)
                {
                case EffectType:
                    // Reads the integer from whatever token parseContent left current, so
                    // EffectType depends on that call having stepped onto the field's value.
                    value.setEffectType(jp.getIntValue());
                    break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator g, VideoElement value) throws JsonGenerationException, IOException
    {
        // BoType is the fixed number 14 and is written before the shared fields; fromBoTypeJson
        // has no case for it.
        g.writeNumberField(Field.BoType.getFieldName(), 14);

        elementJsonSerializer.toJson(g, value);

        g.writeNumberField(Field.EffectType.getFieldName(), value.getEffectType());
    }
}
