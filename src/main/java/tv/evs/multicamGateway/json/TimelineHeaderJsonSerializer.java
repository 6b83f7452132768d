/*
 * Converts a TimelineHeader to and from a flat JSON object. The nested regen reference timecode
 * and the duration are spread across prefixed keys such as RegenRefTimeCode_Fields and
 * Duration_Standard. Parsing checks the opening brace, then fromBoTypeJson loops over the keys and
 * hands each one to parseContent, which reads a single key and its value and applies the matching
 * setter. Writing is split the same way: toJson emits a fixed BoType of 12, then toContentJson
 * writes every remaining field. toContentJson is public and parseContent protected, so the
 * header's fields can also be written or read without the BoType step.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;

public class TimelineHeaderJsonSerializer extends JsonSerializer<TimelineHeader>
{
    //
    // Nested classes
    //

    private enum Field
    {
        BoType("BoType"),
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
        NbVideoElements("NbVideoElements"),
        ArchiveStatus("ArchiveStatus");

        //
        // Fields
        //

        private String name;

        /**
         * Lookup from key to constant, filled by the static block once the constants exist. Every
         * constant is present, keyed by its constructor string.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static
        {
            for (Field field : Field.values())
            {
                mapFields.put(field.name, field);
            }
        }

        //
        // Constructor
        //

        private Field(String name)
        {
            this.name = name;
        }

        //
        // Methods
        //

        public String getFieldName()
        {
            return name;
        }

        public static Field fromString(String str)
        {
            return mapFields.get(str);
        }
    }

    //
    // Constructors
    //
    public TimelineHeaderJsonSerializer()
    {
        super(TimelineHeader.class);
    }

    //
    // Methods
    //
    @Override
    protected void fromJson(JsonParser parser, TimelineHeader valueToFill) throws IOException, InstantiationException, IllegalAccessException
    {
        if(parser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(parser, valueToFill);
    }

    /**
     * A public loop for callers that are already past the opening-brace check. It only verifies
     * that each token is a key and leaves all value reading to parseContent, so the two depend on
     * parseContent stepping onto exactly one value per key.
     */
    public void fromBoTypeJson(JsonParser parser, TimelineHeader parsed) throws IOException, InstantiationException, IllegalAccessException
    {
        JsonToken token = null;

        while((token = parser.nextToken()) != JsonToken.END_OBJECT)
        {
            if(token != JsonToken.FIELD_NAME)
            {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            parseContent(parser, parsed);
        }
    }

    /**
     * Expects the parser on a FIELD_NAME. It reads the key, steps onto the value and sets at most
     * one property, and it never moves past the value, so the caller's next nextToken reaches the
     * following key. For example, "Number": 4 calls setNumber(4).
     */
    protected void parseContent(JsonParser parser, TimelineHeader parsed) throws IOException, InstantiationException, IllegalAccessException
    {
        String tmpString = null;
        JsonToken token = null;
        Field field = null;

        tmpString = parser.getCurrentName();
        field = Field.fromString(tmpString);
        token = parser.nextToken();

        if(field == null)
        {
            // An unknown key, and BoType, which has no case below, set nothing and return with the
            // parser on their value.
            return;
        }
        switch (field)
        {
            case Number:
                parsed.setNumber(parser.getIntValue());
                break;

            case UserName:
                parsed.setUserName(parser.getText());
                break;

            case ServerId:
                parsed.setServerId(parser.getIntValue());
                break;

            case VarId:
                // VarId and UmId are taken as text. getText returns the string without quotes, and
                // for a numeric token it returns the digits as written.
                parsed.setVarId(parser.getText());
                break;

            case UmId:
                parsed.setUmId(parser.getText());
                break;

            case NbVideoElements:
                parsed.setNbVideoElements(parser.getIntValue());
                break;

            case TracksSynchronized:
                // The JSON key TracksSynchronized is stored through setTrackSynchronized.
                // getBooleanValue accepts only true or false, and any other token makes Jackson
                // throw.
                parsed.setTrackSynchronized(parser.getBooleanValue());
                break;

            case TcRegenOn:
                parsed.setTcRegenOn(parser.getBooleanValue());
                break;

            case TcRegenBasedOn:
                parsed.setTcRegenBasedOn(parser.getIntValue());
                break;

            case TcRegenOutput:
                parsed.setTcRegenOutput(parser.getIntValue());
                break;

            case TcRegenSource:
                parsed.setTcRegenSource(parser.getIntValue());
                break;

            case TcRegenType:
                parsed.setTcRegenType(parser.getIntValue());
                break;

            case NtscDropMode:
                parsed.setNtscDropMode(parser.getIntValue());
                break;

            case RegenRefTimeCode_Standard:
                // The three RegenRefTimeCode_ keys share one Timecode. Whichever arrives first
                // creates it and attaches it to the header, and the later ones update that same
                // object, so the keys may come in any order. For example, Type then Fields yields
                // one Timecode with both values set.
                Timecode refTcTmp = parsed.getRegenRefTimecode();
                if (refTcTmp == null)
                {
                    refTcTmp = new Timecode();
                    parsed.setRegenRefTimecode(refTcTmp);
                }
                refTcTmp.setVideoStandard(parser.getIntValue());
                break;

            case RegenRefTimeCode_Type:
                refTcTmp = parsed.getRegenRefTimecode();
                if (refTcTmp == null)
                {
                    refTcTmp = new Timecode();
                    parsed.setRegenRefTimecode(refTcTmp);
                }
                refTcTmp.setTimecodeType(parser.getIntValue());
                break;

            case RegenRefTimeCode_Fields:
                refTcTmp = parsed.getRegenRefTimecode();
                if (refTcTmp == null)
                {
                    refTcTmp = new Timecode();
                    parsed.setRegenRefTimecode(refTcTmp);
                }
                // The field count is read as a long, so a count beyond int range is kept intact.
                refTcTmp.setTotalFields(parser.getLongValue());
                break;

            case Duration_Standard:
                // The same lazy creation as for the timecode, here for the TimecodeSpan shared by
                // the two Duration_ keys.
                TimecodeSpan durationTmp = parsed.getDuration();
                if (durationTmp == null)
                {
                    durationTmp = new TimecodeSpan();
                    parsed.setDuration(durationTmp);
                }
                durationTmp.setVideoStandard(parser.getIntValue());
                break;

            case Duration_Fields:
                durationTmp = parsed.getDuration();
                if (durationTmp == null)
                {
                    durationTmp = new TimecodeSpan();
                    parsed.setDuration(durationTmp);
                }
                durationTmp.setTotalFields(parser.getLongValue());
                break;
            case ArchiveStatus:
                parsed.setArchiveStatus(parser.getIntValue());
                break;
            default:
                break;
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, TimelineHeader valueToSerialize) throws IOException
    {
        // 12 is written before any field. parseContent has no case for BoType, so this value is
        // ignored on input.
        generator.writeNumberField(Field.BoType.getFieldName(), 12); //Id type
        toContentJson(generator, valueToSerialize);
    }

    /**
     * Writes every field except BoType in Field order, with no enclosing braces. The regen
     * reference timecode and the duration are used without a null check, so both must be set
     * before this call. A header parsed from JSON that carried at least one key of each group has
     * both.
     */
    public void toContentJson(JsonGenerator generator, TimelineHeader valueToSerialize) throws IOException
    {
        generator.writeNumberField(Field.Number.getFieldName(), valueToSerialize.getNumber());
        generator.writeNumberField(Field.ServerId.getFieldName(), valueToSerialize.getServerId());
        generator.writeStringField(Field.VarId.getFieldName(), valueToSerialize.getVarId());
        generator.writeStringField(Field.UmId.getFieldName(), valueToSerialize.getUmId());
        generator.writeStringField(Field.UserName.getFieldName(), valueToSerialize.getUserName());
        generator.writeBooleanField(Field.TcRegenOn.getFieldName(), valueToSerialize.isTcRegenOn());
        generator.writeNumberField(Field.TcRegenBasedOn.getFieldName(), valueToSerialize.getTcRegenBasedOn());
        generator.writeNumberField(Field.TcRegenOutput.getFieldName(), valueToSerialize.getTcRegenOutput());
        generator.writeNumberField(Field.TcRegenSource.getFieldName(), valueToSerialize.getTcRegenSource());
        generator.writeNumberField(Field.TcRegenType.getFieldName(), valueToSerialize.getTcRegenType());
        generator.writeNumberField(Field.NtscDropMode.getFieldName(), valueToSerialize.getNtscDropMode());
        // Each nested value is flattened into prefixed keys, which are the same ones parseContent
        // reassembles into a single Timecode or TimecodeSpan.
        generator.writeNumberField(Field.RegenRefTimeCode_Standard.getFieldName(), valueToSerialize.getRegenRefTimecode().getVideoStandard());
        generator.writeNumberField(Field.RegenRefTimeCode_Type.getFieldName(), valueToSerialize.getRegenRefTimecode().getTimecodeType());
        generator.writeNumberField(Field.RegenRefTimeCode_Fields.getFieldName(), valueToSerialize.getRegenRefTimecode().getTotalFields());
        generator.writeNumberField(Field.Duration_Standard.getFieldName(), valueToSerialize.getDuration().getVideoStandard());
        generator.writeNumberField(Field.Duration_Fields.getFieldName(), valueToSerialize.getDuration().getTotalFields());
        generator.writeBooleanField(Field.TracksSynchronized.getFieldName(), valueToSerialize.isTrackSynchronized());
        generator.writeNumberField(Field.NbVideoElements.getFieldName(), valueToSerialize.getNbVideoElements());
        // ArchiveStatus is written last and read back with getIntValue, so it must stay an int on
        // both sides.
        generator.writeNumberField(Field.ArchiveStatus.getFieldName(), valueToSerialize.getArchiveStatus());
    }
}
