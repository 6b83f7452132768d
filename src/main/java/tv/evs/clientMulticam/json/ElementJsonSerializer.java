/*
 * Converts timeline Element objects to and from flat JSON objects. fromJson checks for
 * START_OBJECT and hands each key/value pair to parseContent, which maps the key through Field to
 * a setter. toJson writes every field back under the same keys, so fromJson can read its output
 * again. Timecodes travel as long field counts (setFields/getTotalFields), and the speed travels
 * as separate numerator and denominator keys. Parsing therefore builds the nested TimecodeSpan and
 * Speed objects on demand and reuses any already on the Element.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.timecode.TimecodeSpan;
import tv.evs.clientMulticam.data.timeline.Element;
import tv.evs.clientMulticam.data.timeline.Speed;

/**
 * JsonSerializer to deal with Element object.
 */
public class ElementJsonSerializer extends JsonSerializer<Element> {

    /**
     * The constant strings must match the server's keys exactly, because both parsing and writing
     * use them.
     */
    private enum Field {
        ObjectId("ObjectId"),
        Id("Id"),
        TrackId("TrackId"),
        Position("Position"),
        ClipId("ClipId"),
        VideoStandard("VideoStandard"),
        In("In"),
        Out("Out"),
        InBoundType("InBoundType"),
        OutBoundType("OutBoundType"),
        SpeedNumerator("SpeedNumerator"),
        SpeedDenominator("SpeedDenominator"),
        EffectDuration("EffectDuration"),
        StillMode("StillMode"),
        TransitionTimer("TransitionTimer"),
        IdInternalLoop("IdInternalLoop"),
        NbRunInternalLoop("NbRunInternalLoop");

        /**
         * Key is Field name, Value is Field enum.
         */
        private static HashMap<String, Field> mapFields =
                new HashMap<String, ElementJsonSerializer.Field>();

        static {
            // Filled once at enum initialization, after all constants exist.
            for (final Field field : Field.values()) {
                mapFields.put(field.name, field);
            }
        }

        private String name;

        Field(String fieldName) {
            name = fieldName;
        }

        public String getFieldName() {
            return name;
        }

        /**
         * Returns null for unknown keys, and parseContent then sets nothing.
         */
        public static Field fromString(String key) {
            return mapFields.get(key);
        }
    }

    /**
     * Binds the base class to Element so list and array parsing can create empty Elements for new
     * slots.
     */
    public ElementJsonSerializer() {
        super(Element.class);
    }

    @Override
    protected void fromJson(JsonParser parser, Element result) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        JsonToken t;
        while ((t = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            // parseContent moves onto the value token, so the next nextToken call lands on the
            // following key or on END_OBJECT.
            parseContent(parser, result);
        }
    }

    /**
     * Handles a single key/value pair: it expects the parser on a FIELD_NAME and leaves it on that
     * key's value token.
     */
    protected void parseContent(JsonParser parser, Element result) throws JsonParseException,
            IOException {
        final Field field = Field.fromString(parser.getCurrentName());
        parser.nextToken();
        if (field != null) {
            switch (field) {
                case ObjectId:
                    result.setObjectId(parser.getLongValue());
                    break;
                case Id:
                    result.setId(parser.getIntValue());
                    break;
                case TrackId:
                    result.setTrackId(parser.getLongValue());
                    break;
                case Position:
                    result.setPosition(parser.getIntValue());
                    break;
                case ClipId:
                    result.setClipUmId(parser.getText());
                    break;
                case VideoStandard:
                    // One standard is copied to all three spans, and any missing span is created
                    // first, so In, Out and EffectDuration agree whatever order the keys arrive
                    // in. For {"In":100,"VideoStandard":2}, the In case creates the In span, then
                    // this case reuses it and sets its standard to 2.
                    final int ts = parser.getIntValue();
                    result.setVideoStandard(ts);
                    TimecodeSpan tcs = result.getEffectDuration();
                    if (tcs == null) {
                        tcs = new TimecodeSpan();
                        result.setEffectDuration(tcs);
                    }
                    tcs.setTimecodeStandard(ts);
                    tcs = result.getIn();
                    if (tcs == null) {
                        tcs = new TimecodeSpan();
                        result.setIn(tcs);
                    }
                    tcs.setTimecodeStandard(ts);
                    tcs = result.getOut();
                    if (tcs == null) {
                        tcs = new TimecodeSpan();
                        result.setOut(tcs);
                    }
                    tcs.setTimecodeStandard(ts);
                    break;
                case In:
                    // Reuses an existing span so a standard already set by VideoStandard is kept;
                    // only the field count changes.
                    tcs = result.getIn();
                    if (tcs == null) {
                        tcs = new TimecodeSpan();
                        result.setIn(tcs);
                    }
                    tcs.setFields(parser.getLongValue());
                    break;
                case Out:
                    tcs = result.getOut();
                    if (tcs == null) {
                        tcs = new TimecodeSpan();
                        result.setOut(tcs);
                    }
                    tcs.setFields(parser.getLongValue());
                    break;
                case InBoundType:
                    result.setInBoundType(parser.getIntValue());
                    break;
                case OutBoundType:
                    result.setOutBoundType(parser.getIntValue());
                    break;
                case SpeedNumerator:
                    // Numerator and denominator share one Speed object. For
                    // {"SpeedNumerator":1,"SpeedDenominator":2}, the first key creates it and the
                    // second completes it, giving 1/2.
                    Speed s = result.getSpeed();
                    if (s == null) {
                        s = new Speed();
                        result.setSpeed(s);
                    }
                    s.setNumerator(parser.getIntValue());
                    break;
                case SpeedDenominator:
                    s = result.getSpeed();
                    if (s == null) {
                        s = new Speed();
                        result.setSpeed(s);
                    }
                    s.setDenominator(parser.getIntValue());
                    break;
                case EffectDuration:
                    tcs = result.getEffectDuration();
                    if (tcs == null) {
                        tcs = new TimecodeSpan();
                        result.setEffectDuration(tcs);
                    }
                    tcs.setFields(parser.getLongValue());
                    break;
                case StillMode:
                    result.setStillMode(parser.getIntValue());
                    break;
                case TransitionTimer:
                    result.setTransitionTimer(parser.getIntValue());
                    break;
                case IdInternalLoop:
                    result.setIdInternalLoop(parser.getIntValue());
                    break;
                case NbRunInternalLoop:
                    result.setNbRunInternalLoop(parser.getIntValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the keys in a fixed order, with VideoStandard before In and Out. getIn, getOut,
     * getSpeed and getEffectDuration must return non-null values, or a NullPointerException
     * escapes; the base class's toJson(T) catches only IOException.
     */
    @Override
    protected void toJson(JsonGenerator generator, Element obj) throws JsonGenerationException,
            IOException {
        generator.writeNumberField(Field.ObjectId.getFieldName(), obj.getObjectId());
        generator.writeNumberField(Field.Id.getFieldName(), obj.getId());
        generator.writeNumberField(Field.TrackId.getFieldName(), obj.getTrackId());
        generator.writeNumberField(Field.Position.getFieldName(), obj.getPosition());
        generator.writeStringField(Field.ClipId.getFieldName(), obj.getClipUmId());
        generator.writeNumberField(Field.VideoStandard.getFieldName(), obj.getVideoStandard());
        // Timecodes are written as their total field count, the same long value that parseContent
        // passes to setFields.
        generator.writeNumberField(Field.In.getFieldName(), obj.getIn().getTotalFields());
        generator.writeNumberField(Field.Out.getFieldName(), obj.getOut().getTotalFields());
        generator.writeNumberField(Field.InBoundType.getFieldName(), obj.getInBoundType());
        generator.writeNumberField(Field.OutBoundType.getFieldName(), obj.getOutBoundType());
        generator.writeNumberField(Field.SpeedNumerator.getFieldName(), obj.getSpeed()
                .getNumerator());
        generator.writeNumberField(Field.SpeedDenominator.getFieldName(), obj.getSpeed()
                .getDenominator());
        generator.writeNumberField(Field.EffectDuration.getFieldName(), obj.getEffectDuration()
                .getTotalFields());
        generator.writeNumberField(Field.StillMode.getFieldName(), obj.getStillMode());
        generator.writeNumberField(Field.TransitionTimer.getFieldName(), obj.getTransitionTimer());
        generator.writeNumberField(Field.IdInternalLoop.getFieldName(), obj.getIdInternalLoop());
        generator.writeNumberField(Field.NbRunInternalLoop.getFieldName(),
                obj.getNbRunInternalLoop());
    }
}
