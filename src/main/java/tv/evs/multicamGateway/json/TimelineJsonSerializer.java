/*
 * Reads and writes a Timeline object and hands its nested parts to helper serializers held in
 * fields. fromJson requires the parser to be on START_OBJECT. fromBoTypeJson then loops over the
 * field names, and parseContent handles each value. ObjectId is copied as a long. Header goes to
 * the playlist or the timeline header serializer, depending on whether the Timeline is a Playlist.
 * VideoTrack and AudioTracks are filled in place on objects the Timeline already holds. On output,
 * toJson writes BoType and then toContentJson writes ObjectId and a nested Header object, all
 * inside an object opened by the caller.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.playlist.Playlist;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.timeline.Timeline;

public class TimelineJsonSerializer extends JsonSerializer<Timeline>
{

    /**
     * Field names of a timeline object. BoType is written but has no case when reading.
     */
    private enum Field
    {
        BoType("BoType"), ObjectId("ObjectId"), Header("Header"), VideoTrack("VideoTrack"), AudioTracks("AudioTracks");

        private String name;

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
     * One helper per nested part, created with each TimelineJsonSerializer and reused for every
     * call on it.
     */
    private TimelineHeaderJsonSerializer  timelineHeaderJsonSerializer  = new TimelineHeaderJsonSerializer();
    private PlaylistHeaderJsonSerializer  playlistHeaderJsonSerializer  = new PlaylistHeaderJsonSerializer();
    private VideoTrackJsonSerializer      videoTrackJsonSerializer      = new VideoTrackJsonSerializer();
    private AudioTrackJsonSerializer      audioTrackJsonSerializer      = new AudioTrackJsonSerializer();

    public TimelineJsonSerializer()
    {
        super(Timeline.class);
    }

    @Override
    protected void fromJson(JsonParser jp, Timeline value) throws IOException, InstantiationException, IllegalAccessException
    {
        JsonToken t = jp.getCurrentToken();
        if (t != JsonToken.START_OBJECT)
        {
            reportIllegal(jp, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(jp, value);
    }

    public void fromBoTypeJson(JsonParser jp, Timeline value) throws JsonParseException, IOException, InstantiationException,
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

            // parseContent consumes the whole value of the field, so the next nextToken here lands
            // on another field name or on the closing brace.
            parseContent(jp, value);
        }
    }

    protected void parseContent(JsonParser jp, Timeline value) throws JsonParseException, IOException, InstantiationException,
        IllegalAccessException
    {
        // Unknown names give null, set nothing on the Timeline and have their values skipped whole.
        Field field = Field.fromString(jp.getCurrentName());
        // Moves onto the value, so each nested serializer starts with the value's first token
        // current; for Header and VideoTrack that token must be START_OBJECT to pass their own
        // checks.
        JsonToken t = jp.nextToken();
        if (field != null)
        {
            switch (field)
            {
            case ObjectId:
                // getLongValue needs a numeric token; ObjectId is handled as a long both here and
                // in toContentJson.
                value.setObjectId(jp.getLongValue());
                break;
            case Header:
                // toContentJson uses the same Playlist test, so a Playlist's header is read and
                // written in the playlist header format. Its header must then be a PlaylistHeader,
                // or the cast throws ClassCastException.
                if (value instanceof Playlist)
                {
                    playlistHeaderJsonSerializer.fromJson(jp, (PlaylistHeader) value.getHeader());
                }
                else
                {
                    timelineHeaderJsonSerializer.fromJson(jp, value.getHeader());
                }
                break;
            case VideoTrack:
                // The data goes into the VideoTrack returned by getVideoTrack, not into a new one.
                // The Timeline must therefore already hold a track object.
                videoTrackJsonSerializer.fromJson(jp, value.getVideoTrack());
                break;
            case AudioTracks:
                audioTrackJsonSerializer.fromJson(jp, value.getAudioTracks());
                break;
            }
        }
        else
        {
            jp.skipChildren();
        }
    }

    @Override
    protected void toJson(JsonGenerator g, Timeline value) throws JsonGenerationException, IOException
    {
        // BoType is the fixed number 13 and is written before the content fields; fromBoTypeJson
        // does not read it back.
        g.writeNumberField(Field.BoType.getFieldName(), 13);
        toContentJson(g, value);
    }

    public void toContentJson(JsonGenerator g, Timeline value) throws JsonGenerationException, IOException
    {
        g.writeNumberField(Field.ObjectId.getFieldName(), value.getObjectId());

        // The header serializers write only inner fields, so the Header braces are opened here and
        // closed by the writeEndObject below.
        g.writeObjectFieldStart("Header");
        if (value instanceof Playlist)
        {
            playlistHeaderJsonSerializer.toJson(g, (PlaylistHeader) value.getHeader());
        }
        else
        {
            timelineHeaderJsonSerializer.toJson(g, value.getHeader());
        }
        g.writeEndObject();
    }
}
