/*
 * Maps a timeline Element to and from a flat JSON object. Its keys spread over the element itself,
 * its nested id and timeline id, its Speed, and three timecode spans: In, Out and EffectDuration.
 * fromJson checks for START_OBJECT, then hands each field name to parseContent. parseContent moves
 * to the value and routes it to the right setter, creating a missing Speed or TimecodeSpan on the
 * way. VideoStandard is also copied into all three spans, each of which holds its own standard
 * next to its total field count. toJson writes all nineteen keys in declaration order and reads
 * the nested objects directly, so the id, speed and spans must exist on the element before
 * writing.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.Element;
import tv.evs.multicamGateway.data.timeline.Speed;

/**
 * The Element JSON Serializer.
 *
 */
public class ElementJsonSerializer extends JsonSerializer<Element> {

    /** Fields within the Element object. */
    private static enum Field {

        /**
         * Stored and written as a long, unlike the int-valued Id below.
         */
        ObjectId("ObjectId"),

        /**
         * The element's own number inside the composite id from getId(), which also holds the
         * timeline id.
         */
        Id("Id"),

        /** Timeline Id fields. */
        ServerId("ServerId"),

        /** Timeline Id fields. */
        TimelineNumber("TimelineNumber"),

        TrackId("TrackId"),

        Position("Position"),

        ClipId("ClipId"),

        VideoStandard("VideoStandard"),

        In("In"),

        Out("Out"),

        InBoundType("InBoundType"),

        OutBoundType("OutBoundType"),

        /** Speed fields: */
        SpeedNumerator("SpeedNumerator"),

        /** Speed field: */
        SpeedDenominator("SpeedDenominator"),

        EffectDuration("EffectDuration"),

        StillMode("StillMode"),

        TransitionTimer("TransitionTimer"),

        IdInternalLoop("IdInternalLoop"),

        NbRunInternalLoop("NbRunInternalLoop");

        /**
         * Lookup from JSON key to constant, filled once in the static block. Unknown keys give
         * null, and parseContent then applies nothing.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();

        static {
            Field[] fields = values();
            for (Field field : fields) {
                mapFields.put(field.name, field);
            }
        }

        /** JSON object key name. */
        private String name;

        /** Create this enum value. */
        Field(String fieldName) {
            this.name = fieldName;
        }

        /** @return the field name */
        public String getFieldName() {
            return name;
        }

        /**
         * Find an Field enum for a key name.
         *
         * @param text
         *            key name
         * @return the Field for this name
         */
        public static Field fromString(String text) {
            return mapFields.get(text);
        }
    }

    /**
     * The base keeps Element.class so it can create new Elements with newInstance when filling
     * arrays and lists.
     */
    public ElementJsonSerializer() {
        super(Element.class);
    }

    /**
     * Parses a JSON element object into the given Element.
     *
     * @param parser
     *            - the Jackson object doing the parsing.
     * @param element
     *            - Element which will be populated after JSON parsing.
     * @throws IOException
     *             Error io parsing json.
     */
    @Override
    protected void fromJson(JsonParser parser, Element element) throws IOException {
        // Start of our element object
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            // reportIllegal always throws IllegalStateException, so nothing is parsed when the
            // current token is not START_OBJECT.
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        JsonToken token;
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (token != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            // parseContent consumes the name and moves onto the value. The loop's next nextToken
            // then reaches the following field name or the closing END_OBJECT.
            parseContent(parser, element);

        }
    }

    /**
     * Precondition: the parser is on a FIELD_NAME token. On return it sits on that field's value
     * token.
     */
    protected void parseContent(JsonParser parser, Element element) throws JsonParseException, IOException {
        // The key must be read before advancing, because after nextToken the current token is the
        // value, not the name.
        Field field = Field.fromString(parser.getCurrentName());
        parser.nextToken();

        if (field != null) {
            switch (field) {
                case ObjectId:
                    element.setObjectId(parser.getLongValue());
                    break;

                case Id:
                    // getId() must already return an id object, because parsing never creates one,
                    // unlike the spans and speed below.
                    element.getId().setId(parser.getIntValue());
                    break;

                case ServerId:
                    // The ServerId key goes into the timeline id nested inside the element id, two
                    // levels down from the element.
                    element.getId().getTimelineId().setServerId(parser.getIntValue());
                    break;

                case TimelineNumber:
                    element.getId().getTimelineId().setNumber(parser.getIntValue());
                    break;

                case TrackId:
                    element.setTrackId(parser.getLongValue());
                    break;

                case Position:
                    element.setPosition(parser.getIntValue());
                    break;

                // ClipId is read as raw text and stored through setClipUmId.
                case ClipId:
                    element.setClipUmId(parser.getText());
                    break;

                case VideoStandard: {
                    // Stuff into member Element variable...
                    int videoStandard = parser.getIntValue();
                    element.setVideoStandard(videoStandard);

                    // ...Plus push down into three other timecode objects that
                    // otherwise won't get it.
                    //
                    TimecodeSpan span = element.getEffectDuration();
                    // Creating the span here lets VideoStandard arrive before or after In, Out or
                    // EffectDuration. For example, if VideoStandard comes first, a later In key
                    // finds this span and only sets its total fields, so the standard is kept.
                    if (span == null) {
                        span = new TimecodeSpan();
                        element.setEffectDuration(span);
                    }
                    span.setVideoStandard(videoStandard);

                    span = element.getIn();
                    if (span == null) {
                        span = new TimecodeSpan();
                        element.setIn(span);
                    }
                    span.setVideoStandard(videoStandard);

                    span = element.getOut();
                    if (span == null) {
                        span = new TimecodeSpan();
                        element.setOut(span);
                    }
                    span.setVideoStandard(videoStandard);
                    break;
                }

                // Reuses any existing span, so a standard set earlier by VideoStandard survives;
                // only the total field count is replaced.
                case In: {
                    TimecodeSpan span = element.getIn();
                    if (span == null) {
                        span = new TimecodeSpan();
                        element.setIn(span);
                    }
                    span.setTotalFields(parser.getLongValue());
                    break;
                }

                case Out: {
                    TimecodeSpan span = element.getOut();
                    if (span == null) {
                        span = new TimecodeSpan();
                        element.setOut(span);
                    }
                    span.setTotalFields(parser.getLongValue());
                    break;
                }

                case InBoundType:
                    element.setInBoundType(parser.getIntValue());
                    break;

                case OutBoundType:
                    element.setOutBoundType(parser.getIntValue());
                    break;

                // Numerator and denominator arrive as separate keys. Whichever comes first creates
                // the shared Speed, and the second fills in the other half: SpeedNumerator 1 then
                // SpeedDenominator 2 yields one Speed of 1 over 2.
                case SpeedNumerator: {
                    Speed sp = element.getSpeed();
                    if (sp == null) {
                        sp = new Speed();
                        element.setSpeed(sp);
                    }
                    sp.setNumerator(parser.getIntValue());
                    break;
                }

                case SpeedDenominator: {
                    Speed sp = element.getSpeed();
                    if (sp == null) {
                        sp = new Speed();
                        element.setSpeed(sp);
                    }
                    sp.setDenominator(parser.getIntValue());
                    break;
                }

                // Follows the same create-if-missing pattern as In and Out. The value is a count
                // of fields stored with setTotalFields, not a timecode string.
                case EffectDuration: {
                    TimecodeSpan span = element.getEffectDuration();
                    if (span == null) {
                        span = new TimecodeSpan();
                        element.setEffectDuration(span);
                    }
                    span.setTotalFields(parser.getLongValue());
                    break;
                }

                case StillMode:
                    element.setStillMode(parser.getIntValue());
                    break;

                case TransitionTimer:
                    element.setTransitionTimer(parser.getIntValue());
                    break;

                case IdInternalLoop:
                    element.setIdInternalLoop(parser.getIntValue());
                    break;

                case NbRunInternalLoop:
                    element.setNbRunInternalLoop(parser.getIntValue());
                    break;
            }
        }
    }

    /**
     * Write the fields of an Element as JSON.
     *
     * @param jsonGen
     *            JSON generator object doing the heavy lifting.
     * @param element
     *            Element to convert to JSON.
     * @throws IOException
     *             Json parser errors are unrecoverable.
     * @throws JsonGenerationException
     */
    @Override
    protected void toJson(JsonGenerator jsonGen, Element element) throws JsonGenerationException, IOException {
        // Every key is written whatever its value. getIn, getOut, getSpeed and getEffectDuration
        // are dereferenced without checks, so an element never filled by parsing needs those
        // objects set before it is written.
        jsonGen.writeNumberField(Field.ObjectId.getFieldName(), element.getObjectId());
        jsonGen.writeNumberField(Field.Id.getFieldName(), element.getId().getId());
        jsonGen.writeNumberField(Field.ServerId.getFieldName(), element.getId().getTimelineId().getServerId());
        jsonGen.writeNumberField(Field.TimelineNumber.getFieldName(), element.getId().getTimelineId().getNumber());
        jsonGen.writeNumberField(Field.TrackId.getFieldName(), element.getTrackId());
        jsonGen.writeNumberField(Field.Position.getFieldName(), element.getPosition());
        // Jackson writes a JSON null here when the clip id is null.
        jsonGen.writeStringField(Field.ClipId.getFieldName(), element.getClipUmId());
        // Writes only the element's own standard; span standards are never written. On reading,
        // this one value is copied back into all three spans.
        jsonGen.writeNumberField(Field.VideoStandard.getFieldName(), element.getVideoStandard());
        jsonGen.writeNumberField(Field.In.getFieldName(), element.getIn().getTotalFields());
        jsonGen.writeNumberField(Field.Out.getFieldName(), element.getOut().getTotalFields());
        jsonGen.writeNumberField(Field.InBoundType.getFieldName(), element.getInBoundType());
        jsonGen.writeNumberField(Field.OutBoundType.getFieldName(), element.getOutBoundType());
        jsonGen.writeNumberField(Field.SpeedNumerator.getFieldName(), element.getSpeed().getNumerator());
        jsonGen.writeNumberField(Field.SpeedDenominator.getFieldName(), element.getSpeed().getDenominator());
        jsonGen.writeNumberField(Field.EffectDuration.getFieldName(), element.getEffectDuration().getTotalFields());
        jsonGen.writeNumberField(Field.StillMode.getFieldName(), element.getStillMode());
        jsonGen.writeNumberField(Field.TransitionTimer.getFieldName(), element.getTransitionTimer());
        jsonGen.writeNumberField(Field.IdInternalLoop.getFieldName(), element.getIdInternalLoop());
        jsonGen.writeNumberField(Field.NbRunInternalLoop.getFieldName(), element.getNbRunInternalLoop());
    }
}
