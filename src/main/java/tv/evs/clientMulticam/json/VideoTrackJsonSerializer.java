/*
 * Reads and writes a VideoTrack as a JSON object holding an ObjectId and an Elements array of
 * video elements. fromJson checks for the opening token, and fromBoTypeJson then loops over the
 * field names until END_OBJECT. Each value is set directly or, for Elements, handed to a
 * VideoElementJsonSerializer together with the track's element list. toJson writes a fixed BoType,
 * the id, and each element in list order inside the array.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tv.evs.clientMulticam.data.timeline.VideoElement;
import tv.evs.clientMulticam.data.timeline.VideoTrack;

public class VideoTrackJsonSerializer extends JsonSerializer<VideoTrack>
{
    private VideoElementJsonSerializer videoElementJsonSerializer = new VideoElementJsonSerializer();

    public VideoTrackJsonSerializer() {
        super(VideoTrack.class);
    }

    @Override
    protected void fromJson(JsonParser parser, VideoTrack result) throws IOException,
            InstantiationException, IllegalAccessException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(parser, result);
    }

    public void fromBoTypeJson(JsonParser parser, VideoTrack result)
            throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
        JsonToken token;
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (token != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            Field field = Field.fromString(parser.getCurrentName());
            // Advances from the name to its value so the cases below read the value token.
            parser.nextToken();
            if (field != null) {
                switch (field) {
                    case ObjectId:
                        result.setObjectId(parser.getLongValue());
                        break;
                    case Elements:
                        ArrayList<VideoElement> videoElements = result.getVideoElements();
                        // Empties the track's existing list first, so elements already in the
                        // track are not mixed with the parsed ones. The parser is on the array's
                        // opening token when the list is passed on.
                        if (videoElements.size() > 0) {
                            videoElements.clear();
                        }
                        // The track's own list object is handed to the list form of fromJson, so
                        // the parsed elements land in result without a setter call.
                        videoElementJsonSerializer.fromJson(parser, videoElements);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    protected void toJson(JsonGenerator generator, VideoTrack obj) throws JsonGenerationException,
            IOException {
        // Writes BoType 13 and ObjectId, then opens the Elements array; this follows the order of
        // the keys the reader accepts.
        generator.writeNumberField(Field.BoType.getFieldName(), 13);
        generator.writeNumberField(Field.ObjectId.getFieldName(), obj.getObjectId());
        generator.writeArrayFieldStart(Field.Elements.getFieldName());
        // Elements are written in list order, so an empty list produces "Elements":[].
        for (VideoElement ve : obj.getVideoElements()) {
            this.videoElementJsonSerializer.toJson(generator, ve);
        }
        generator.writeEndArray();
    }

    private enum Field {
        BoType("BoType"),
        ObjectId("ObjectId"),
        Elements("Elements");

        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static {
            // call static instantiator only once ...
            for (Field field : Field.values()) {
                mapFields.put(field.name, field);
            }
        }

        private String name;
        private Field(String fieldName) {
            this.name = fieldName;
        }

        public String getFieldName() {
            return name;
        }

        /**
         * Returns null for any name other than the three listed, which the switch treats as an
         * ignored field.
         */
        public static Field fromString(String fieldName) {
            return mapFields.get(fieldName);
        }
    }
}
