/*
 * Reads a VideoAudioElementArg from a JSON object that may carry a video element, an audio
 * element, an old position, an update-all flag and an error code. fromJson requires START_OBJECT.
 * For each field name it steps onto the value, then either passes a nested object to an element
 * serializer or copies an integer into the argument. Sub-elements are created only when their
 * field appears, unlike VideoAudioElementJsonSerializer, which creates both before parsing. An
 * absent field therefore leaves the matching getter as it was.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.VideoElement;
import tv.evs.multicamGateway.notifications.VideoAudioElementArg;

public class VideoAudioElementsAgsJsonSerializer extends JsonSerializer<VideoAudioElementArg>
{
    /**
     * Field names of the notification argument. VideoElement and AudioElement use the same names
     * as in VideoAudioElementJsonSerializer, and their nested objects are parsed by the same
     * element serializers.
     */
    private enum Field
    {
        VideoElement("VideoElement"),
        AudioElement("AudioElement"),
        OldPos("OldPos"),
        UpdateAll("UpdateAll"),
        Error("Error");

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
     * Helpers reused for every argument parsed through this instance.
     */
    private VideoElementJsonSerializer videoElementJsonSerializer = new VideoElementJsonSerializer();
    private AudioElementJsonSerializer audioElementJsonSerializer = new AudioElementJsonSerializer();

    public VideoAudioElementsAgsJsonSerializer()
    {
        super(VideoAudioElementArg.class);
    }

    @Override
    protected void fromJson(JsonParser jp, VideoAudioElementArg value) throws IOException, InstantiationException,
        IllegalAccessException
    {
        JsonToken t = jp.getCurrentToken();
        if (t != JsonToken.START_OBJECT)
        {
            reportIllegal(jp, JsonToken.START_OBJECT);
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
            // Steps from the name onto its value. For OldPos, UpdateAll and Error the value must
            // be an integer token for getIntValue, and unknown names are passed over by this
            // single step.
            t = jp.nextToken();

            if (field != null)
            {
                switch (field)
                {
                case VideoElement:
                    // The video element is created only when this field appears; one already on
                    // the argument is filled in place rather than replaced.
                    VideoElement videoElement = value.getVideoElement();
                    if (videoElement == null)
                    {
                        videoElement = new VideoElement();
                        value.setVideoElement(videoElement);
                    }
                    videoElementJsonSerializer.fromJson(jp, videoElement);
                    break;
                case AudioElement:
                    // Same lazy creation for the audio element, so a message that carries only
                    // video leaves getAudioElement untouched.
                    AudioElement audioElement = value.getAudioElement();
                    if (audioElement == null)
                    {
                        audioElement = new AudioElement();
                        value.setAudioElement(audioElement);
                    }
                    audioElementJsonSerializer.fromJson(jp, audioElement);
                    break;
                case OldPos:
                    // The integer is stored as read; for example, "OldPos": 3 leads to
                    // setOldPosition(3).
                    value.setOldPosition(jp.getIntValue());
                    break;
                case UpdateAll:
                    // UpdateAll is passed on as the int read, with no conversion to a boolean
                    // here.
                    value.setUpdateAllFieldsFlag(jp.getIntValue());
                    break;
                case Error:
                    value.setError(jp.getIntValue());
                    break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator jg, VideoAudioElementArg value) throws JsonGenerationException, IOException
    {
        EvsLog.d("JsonSerializer", "AudioVideoElementArgs to json not implemented");
    }
}
