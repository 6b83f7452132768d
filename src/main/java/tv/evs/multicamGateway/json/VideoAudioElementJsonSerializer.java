/*
 * Reads and writes a VideoAudioElement as a JSON object holding a VideoElement object and an
 * AudioElement object. fromJson first makes sure both sub-elements exist on the value. It then
 * loops over the field names and passes each nested object to the matching element serializer,
 * which fills it in place. toJson opens an object for each sub-element, lets the element
 * serializer write the inner fields, and closes it, all inside an object opened by the caller.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.VideoElement;

public class VideoAudioElementJsonSerializer extends JsonSerializer<VideoAudioElement>
{

    private enum Field
    {
        VideoElement("VideoElement"), AudioElement("AudioElement");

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

    private AudioElementJsonSerializer audioElementJsonSerializer = new AudioElementJsonSerializer();
    private VideoElementJsonSerializer videoElementJsonSerializer = new VideoElementJsonSerializer();

    public VideoAudioElementJsonSerializer()
    {
        super(VideoAudioElement.class);
    }

    @Override
    protected void fromJson(JsonParser jp, VideoAudioElement value) throws IOException, InstantiationException,
        IllegalAccessException
    {
        JsonToken t = jp.getCurrentToken();
        if (t != JsonToken.START_OBJECT)
        {
            reportIllegal(jp, JsonToken.START_OBJECT);
        }
        // Missing sub-elements are created before the loop, so after parsing getVideoElement and
        // getAudioElement are both non-null even when the JSON leaves one out. A sub-element that
        // already exists is reused and filled in place.
        VideoElement videoElement = value.getVideoElement();
        if (videoElement == null)
        {
            videoElement = new VideoElement();
            value.setVideoElement(videoElement);
        }
        AudioElement audioElement = value.getAudioElement();
        if (audioElement == null)
        {
            audioElement = new AudioElement();
            value.setAudioElement(audioElement);
        }
        for (;;)
        {
            t = jp.nextToken();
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
            // Moves onto the value so the element serializers find START_OBJECT as the current
            // token. Unknown names are passed over by this single step.
            t = jp.nextToken();

            if (field != null)
            {
                switch (field)
                {
                case VideoElement:
                    // VideoElementJsonSerializer stops on the nested object's END_OBJECT, so the
                    // next nextToken here reads the following field name.
                    videoElementJsonSerializer.fromJson(jp, videoElement);
                    break;
                case AudioElement:
                    audioElementJsonSerializer.fromJson(jp, audioElement);
                    break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator g, VideoAudioElement value) throws JsonGenerationException, IOException
    {
        // The field name and braces are written here because each element serializer's toJson
        // writes only the inner fields.
        g.writeFieldName(Field.VideoElement.getFieldName());
        g.writeStartObject();
        videoElementJsonSerializer.toJson(g, value.getVideoElement());
        g.writeEndObject();

        // The audio part follows the video part, so the output order is VideoElement and then
        // AudioElement.
        g.writeFieldName(Field.AudioElement.getFieldName());
        g.writeStartObject();
        audioElementJsonSerializer.toJson(g, value.getAudioElement());
        g.writeEndObject();
    }
}
