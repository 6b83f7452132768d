/*
 * Reads and writes a VideoTrack as an object with an ObjectId and an Elements array of video
 * elements. fromJson checks START_OBJECT, and fromBoTypeJson then walks the fields, copying
 * ObjectId and refilling the track's element list from the array. toJson writes BoType, ObjectId
 * and the array, wrapping each element in its own object. TimelineJsonSerializer uses this class
 * for a timeline's VideoTrack field.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.evs.multicamGateway.data.timeline.VideoElement;
import tv.evs.multicamGateway.data.timeline.VideoTrack;

public class VideoTrackJsonSerializer extends JsonSerializer<VideoTrack>
{

    private enum Field
    {
        BoType("BoType"), ObjectId("ObjectId"), Elements("Elements");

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
     * The single element serializer used both to parse the Elements array and to write each
     * element.
     */
    private VideoElementJsonSerializer videoElementJsonSerializer = new VideoElementJsonSerializer();

    public VideoTrackJsonSerializer()
    {
        super(VideoTrack.class);
    }

    @Override
    protected void fromJson(JsonParser jp, VideoTrack value) throws IOException, InstantiationException,
        IllegalAccessException
    {
        JsonToken t = jp.getCurrentToken();
        if (t != JsonToken.START_OBJECT)
        {
            reportIllegal(jp, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(jp, value);
    }

    public void fromBoTypeJson(JsonParser jp, VideoTrack value) throws JsonParseException, IOException, InstantiationException,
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
            // Moves onto the value, so for Elements the array's START_ARRAY is the current token
            // when the list is handed on.
            t = jp.nextToken();

            if (field != null)
            {
                switch (field)
                {
                case ObjectId:
                    value.setObjectId(jp.getLongValue());
                    break;
                case Elements:
                    // The track's own list is reused, so getVideoElements must not return null.
                    // The list is emptied first, which means it ends up holding only what is added
                    // from this array; for example, a track with 3 old elements that reads an
                    // array of 2 ends with 2.
                    ArrayList<VideoElement> elems = value.getVideoElements();
                    if (elems.size() > 0)
                    {
                        elems.clear();
                    }
                    videoElementJsonSerializer.fromJson(jp, elems);
                    break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator g, VideoTrack value) throws JsonGenerationException, IOException
    {
        // BoType is the fixed number 15; fromBoTypeJson has no case for it.
        g.writeNumberField(Field.BoType.getFieldName(), 15);
        g.writeNumberField(Field.ObjectId.getFieldName(), value.getObjectId());

        // The array is opened and closed whatever the loop does, so an empty track still writes
        // "Elements": [].
        g.writeArrayFieldStart(Field.Elements.getFieldName());

        for (VideoElement elem : value.getVideoElements())
        {
            // Each element gets its braces here because VideoElementJsonSerializer.toJson writes
            // only the inner fields.
            g.writeStartObject();
            videoElementJsonSerializer.toJson(g, elem);
            g.writeEndObject();
        }

        g.writeEndArray();
    }
}
