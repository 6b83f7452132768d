/*
 * Reads and writes a Timeline as one JSON object of flat named fields, using Jackson's streaming
 * parser and generator. On read, fromJson checks that the parser sits on the object's opening
 * token. fromBoTypeJson then walks the field names up to the matching END_OBJECT, and parseContent
 * routes each value to a setter. Timecode parts arrive as separate keys and are merged into one
 * shared object, while the VideoTrack and AudioTracks values go to the nested serializers held in
 * the fields. On write, toJson emits a fixed BoType and then toContentJson writes the scalar and
 * timecode fields.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.timecode.Timecode;
import tv.evs.clientMulticam.data.timecode.TimecodeSpan;
import tv.evs.clientMulticam.data.timeline.Timeline;

public class TimelineJsonSerializer extends JsonSerializer<Timeline>
{
    /**
     * Created once per timeline serializer and reused for every VideoTrack value this instance
     * parses.
     */
    private VideoTrackJsonSerializer videoTrackJsonSerializer = new VideoTrackJsonSerializer();
    /**
     * Reused for every AudioTracks value this instance parses.
     */
    private AudioTrackJsonSerializer audioTrackJsonSerializer = new AudioTrackJsonSerializer();

    public TimelineJsonSerializer() {
        super(Timeline.class);
    }

    @Override
    protected void fromJson(JsonParser parser, Timeline result) throws IOException,
            InstantiationException, IllegalAccessException {
        // The caller must leave the parser on the object's opening brace; any other token is
        // passed to reportIllegal before the field loop starts.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(parser, result);
    }

    /**
     * Each pass reads one name and lets parseContent consume its value. parseContent must leave
     * the parser on the last token of that value, so the next nextToken yields either the
     * following name or this object's own END_OBJECT. A nested object that is only partly consumed
     * would end the loop early.
     */
    public void fromBoTypeJson(JsonParser parser, Timeline result)
            throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
        JsonToken token;
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (token != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            parseContent(parser, result);
        }
    }

    protected void parseContent(JsonParser parser, Timeline result)
            throws JsonParseException, IOException, InstantiationException, IllegalAccessException {

        // The name is captured while the parser is still on the FIELD_NAME token, before it moves
        // on to the value.
        Field field = Field.fromString(parser.getCurrentName());
        // Moves onto the value token, which every case below reads with the getter that matches
        // its JSON type.
        parser.nextToken();
        // A name missing from Field maps to null, so no setter is called and its scalar value is
        // passed over.
        if (field != null) { // always ignore unknowns !
            switch (field) {
                case Duration_Fields:
                    // Duration_Fields and Duration_Standard may come in either order. Whichever
                    // comes first creates the span, and the second updates that same span. For
                    // example, {"Duration_Standard":1,"Duration_Fields":500} gives one span with
                    // standard 1 and 500 fields.
                    TimecodeSpan tcs = result.getDuration();
                    if (tcs == null) {
                        tcs = new TimecodeSpan();
                        result.setDuration(tcs);
                    }
                    tcs.setFields(parser.getLongValue());
                    break;
                case Duration_Standard:
                    tcs = result.getDuration();
                    if (tcs == null) {
                        tcs = new TimecodeSpan();
                        result.setDuration(tcs);
                    }
                    tcs.setTimecodeStandard(parser.getIntValue());
                    break;
                case NtscDropMode:
                    result.setNtscDropMode(parser.getIntValue());
                    break;
                case Number:
                    result.setNumber(parser.getIntValue());
                    break;
                case ObjectId:
                    result.setObjectId(parser.getLongValue());
                    break;
                case RegenRefTimeCode_Fields:
                    // The three RegenRefTimeCode keys share one Timecode in the same way: the
                    // first key seen creates it and later keys fill in the remaining parts.
                    Timecode tc = result.getRegenRefTimecode();
                    if (tc == null) {
                        tc = new Timecode();
                        result.setRegenRefTimecode(tc);
                    }
                    tc.setFields(parser.getLongValue());
                    break;
                case RegenRefTimeCode_Standard:
                    tc = result.getRegenRefTimecode();
                    if (tc == null) {
                        tc = new Timecode();
                        result.setRegenRefTimecode(tc);
                    }
                    tc.setTimecodeStandard(parser.getIntValue());
                    break;
                case RegenRefTimeCode_Type:
                    tc = result.getRegenRefTimecode();
                    if (tc == null) {
                        tc = new Timecode();
                        result.setRegenRefTimecode(tc);
                    }
                    tc.setTimecodeType(parser.getIntValue());
                    break;
                case ServerId:
                    result.setServerId(parser.getIntValue());
                    break;
                case TcRegenBasedOn:
                    result.setTcRegenBasedOn(parser.getIntValue());
                    break;
                case TcRegenOn:
                    result.setTcRegenOn(parser.getBooleanValue());
                    break;
                case TcRegenOutput:
                    result.setTcRegenOutput(parser.getIntValue());
                    break;
                case TcRegenSource:
                    result.setTcRegenSource(parser.getIntValue());
                    break;
                case TcRegenType:
                    result.setTcRegenType(parser.getIntValue());
                    break;
                case TracksSynchronized:
                    result.setTrackSynchronized(parser.getBooleanValue());
                    break;
                case UmId:
                    result.setUmId(parser.getText());
                    break;
                case UserName:
                    result.setUserName(parser.getText());
                    break;
                case VarId:
                    result.setVarId(parser.getText());
                    break;
                case VideoTrack:
                    // The parser is on the nested START_OBJECT here, which the track serializer
                    // checks. The data is written into the VideoTrack that result already holds,
                    // so result must hold one.
                    videoTrackJsonSerializer.fromJson(parser, result.getVideoTrack());
                    break;
                case AudioTracks:
                    // The value is parsed into the audio track value that result already holds,
                    // not into a newly built one.
                    audioTrackJsonSerializer.fromJson(parser, result.getAudioTracks());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, Timeline obj)
            throws JsonGenerationException, IOException {
        // The BoType is a constant 11 and is not read from obj. The video element and video track
        // serializers write 12 and 13 in the same position.
        generator.writeNumberField(Field.BoType.getFieldName(), 11);
        toContentJson(generator, obj);
    }

    /**
     * Writes only fields, without a BoType or start and end tokens, so the caller must already
     * have an object open on the generator. getRegenRefTimecode and getDuration are dereferenced
     * directly, so both must be non-null or a NullPointerException is thrown.
     */
    public void toContentJson(JsonGenerator generator, Timeline obj)
            throws JsonGenerationException, IOException {

        generator.writeNumberField(Field.ObjectId.getFieldName(), obj.getObjectId());
        generator.writeNumberField(Field.Number.getFieldName(), obj.getNumber());
        generator.writeNumberField(Field.ServerId.getFieldName(), obj.getServerId());
        generator.writeStringField(Field.VarId.getFieldName(), obj.getVarId());
        generator.writeStringField(Field.UmId.getFieldName(), obj.getUmId());
        generator.writeStringField(Field.UserName.getFieldName(), obj.getUserName());
        generator.writeBooleanField(Field.TcRegenOn.getFieldName(), obj.isTcRegenOn());
        generator.writeNumberField(Field.TcRegenBasedOn.getFieldName(), obj.getTcRegenBasedOn());
        generator.writeNumberField(Field.TcRegenOutput.getFieldName(), obj.getTcRegenOutput());
        generator.writeNumberField(Field.TcRegenSource.getFieldName(), obj.getTcRegenSource());
        generator.writeNumberField(Field.TcRegenType.getFieldName(), obj.getTcRegenType());
        generator.writeNumberField(Field.NtscDropMode.getFieldName(), obj.getNtscDropMode());
        // The regen reference timecode is flattened into the same three keys that parseContent
        // merges back into a single Timecode.
        generator.writeNumberField(Field.RegenRefTimeCode_Standard.getFieldName(),
                obj.getRegenRefTimecode().getTimecodeStandard());
        generator.writeNumberField(Field.RegenRefTimeCode_Type.getFieldName(),
                obj.getRegenRefTimecode().getTimecodeType());
        generator.writeNumberField(Field.RegenRefTimeCode_Fields.getFieldName(),
                obj.getRegenRefTimecode().getTotalFields());
        // Duration is written as two keys, standard and total fields, which match the two Duration
        // cases on read.
        generator.writeNumberField(Field.Duration_Standard.getFieldName(),
                obj.getDuration().getTimecodeStandard());
        generator.writeNumberField(Field.Duration_Fields.getFieldName(),
                obj.getDuration().getTotalFields());
        generator.writeBooleanField(Field.TracksSynchronized.getFieldName(),
                obj.isTrackSynchronized());
    }

    /**
     * Holds the JSON key text for each field. Both lookup and writing use the stored string, not
     * the constant's name, so the string alone fixes what appears in the JSON.
     */
    private enum Field {
        BoType("BoType"),
        ObjectId("ObjectId"),
        Number("Number"),
        ServerId("ServerId"),
        VarId("VarId"),
        UmId("UmId"),
        UserName("UserName"),
        TcRegenOn("TcRegenOn"),
        TcRegenBasedOn("TcRegenBasedOn"),
        TcRegenOutput("TcRegenOutput"),
        TcRegenSource("TcRegenSource"),
        TcRegenType("TcRegenType"),
        NtscDropMode("NtscDropMode"),
        RegenRefTimeCode_Standard("RegenRefTimeCode_Standard"),
        RegenRefTimeCode_Type("RegenRefTimeCode_Type"),
        RegenRefTimeCode_Fields("RegenRefTimeCode_Fields"),
        Duration_Standard("Duration_Standard"),
        Duration_Fields("Duration_Fields"),
        TracksSynchronized("TracksSynchronized"),
        VideoTrack("VideoTrack"),
        AudioTracks("AudioTracks");

        /**
         * Filled once during class initialisation with key text mapped to constant. This gives
         * fromString a constant-time lookup instead of a scan over values().
         */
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
         * Returns null for any key not listed, and also for a null key, since HashMap accepts null
         * lookups; parseContent treats null as a field to ignore.
         */
        public static Field fromString(String fieldName) {
            return mapFields.get(fieldName);
        }
    }
}
