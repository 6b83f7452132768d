/*
 * Converts a Clip to and from a flat JSON object of numeric, string, boolean and array fields,
 * using Jackson's streaming generator and parser. ClipField ties each enum constant to its JSON
 * key and gives a lookup from key to constant, and both directions use it. toJson writes the
 * fields in a fixed order. fromJson checks for the opening brace and hands over to fromBoTypeJson,
 * which reads fields until the closing brace and stores each one in the given Clip. Nested
 * timecodes, spans and dates are reused when the Clip already holds them and created otherwise, so
 * a partial object updates only the fields it names.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.timecode.Timecode;
import tv.evs.clientMulticam.data.timecode.TimecodeSpan;

public class ClipJsonSerializer extends JsonSerializer<Clip> {
  public static final String TAG            = "ClipJsonSerializer";

  // Fields of the JSON object that holds a clip.
  private enum ClipField {
    /**
     * Each constant's string is the exact JSON key, and here every constant has the same text as
     * its key; matching is case-sensitive because it goes through a HashMap of Strings.
     */
    BoType("BoType"), ObjectId("ObjectId"), Version("Version"), ServerId("ServerId"), Camera("Camera"), Clip(
        "Clip"), Page("Page"), Bank("Bank"), UmId("UmId"), VarId("VarId"), MaterialId("MaterialId"), ClipStatus(
        "ClipStatus"), ClipName("ClipName"), ShortIn("ShortIn"), ShortOut("ShortOut"), FieldIn("FieldIn"), FieldOut(
        "FieldOut"), TimecodeOffset("TimecodeOffset"), ArchiveStatus("ArchiveStatus"), VideoFormat("VideoFormat"), VideoCompressionType(
        "VideoCompressionType"), VideoCompressionRate("VideoCompressionRate"), UsrTimecodeSource_Type(
        "UsrTimecodeSource_Type"), UsrTimecodeSource_Standard("UsrTimecodeSource_Standard"), UsrTimecodeSource_Fields(
        "UsrTimecodeSource_Fields"), TODTimecodeSource_Type("TODTimecodeSource_Type"), TODTimecodeSource_Standard(
        "TODTimecodeSource_Standard"), TODTimecodeSource_Fields("TODTimecodeSource_Fields"), CurrentUsrTimecode_Type(
        "CurrentUsrTimecode_Type"), CurrentUsrTimecode_Standard("CurrentUsrTimecode_Standard"), CurrentUsrTimecode_Fields(
        "CurrentUsrTimecode_Fields"), CurrentTODTimecode_Type("CurrentTODTimecode_Type"), CurrentTODTimecode_Standard(
        "CurrentTODTimecode_Standard"), CurrentTODTimecode_Fields("CurrentTODTimecode_Fields"), LockInterface(
        "LockInterface"), ClipSourcePrimaryTimecode("ClipSourcePrimaryTimecode"), ClipCurrentPrimaryTimecode(
        "ClipCurrentPrimaryTimecode"), Pending("Pending"), Recording("Recording"), AudioMode("AudioMode"), Rating(
        "Rating"), Copying("Copying"), CamPref("CamPref"), DateCreated("DateCreated"), DateModified("DateModified"), Keywords(
        "Keywords"), Icon("Icon"), Color("Color");

    private String name;

    private ClipField(String fieldName) {
      name = fieldName;
    }

    public String getFieldName() {
      return name;
    }

    /**
     * Built once when the enum class initialises, from every constant. A key with no constant
     * gives null, which fromBoTypeJson treats as unknown.
     */
    private static HashMap<String, ClipField> mapFields = new HashMap<String, ClipField>();
    static {
      for (ClipField field : ClipField.values()) {
        mapFields.put(field.name, field);
      }
    }

    /**
     * Returns null for any key not in the map, including one that differs only in case, e.g.
     * "clipname".
     */
    public static ClipField fromString(String key) {
      return mapFields.get(key);
    }
  }

  public ClipJsonSerializer() {
    super(Clip.class);
  }

  /**
   * Requires the parser to sit on the START_OBJECT token of the clip; any other token is passed to
   * reportIllegal with START_OBJECT as the expected token. Reading then continues in
   * fromBoTypeJson from the token after the brace.
   */
  @Override
  protected void fromJson(JsonParser parser, Clip result) throws IOException {
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      reportIllegal(parser, JsonToken.START_OBJECT);
    }
    fromBoTypeJson(parser, result);
  }

  /**
   * Writes only name/value pairs and opens or closes no object itself. Every timecode, span and
   * date getter used here must return non-null, since each result is dereferenced without a check.
   */
  @Override
  protected void toJson(JsonGenerator generator, Clip serializable) throws JsonGenerationException,
      IOException {
    // BoType is always the constant 2 here. fromBoTypeJson recognises the key, but its switch has
    // no case for it, so the value is read past and dropped.
    generator.writeNumberField(ClipField.BoType.getFieldName(), 2);
    generator.writeNumberField(ClipField.ObjectId.getFieldName(), serializable.getObjectId());

    generator.writeStringField(ClipField.Version.getFieldName(), serializable.getVersion());
    generator.writeNumberField(ClipField.ServerId.getFieldName(), serializable.getServerId());
    generator.writeNumberField(ClipField.Clip.getFieldName(), serializable.getClip());
    // The camera char becomes a one-character string, e.g. 'B' gives "B"; the reader takes back
    // only the first character.
    generator.writeStringField(ClipField.Camera.getFieldName(), "" + serializable.getCamera());
    generator.writeNumberField(ClipField.Page.getFieldName(), serializable.getPage());
    generator.writeNumberField(ClipField.Bank.getFieldName(), serializable.getBank());
    generator.writeStringField(ClipField.UmId.getFieldName(), serializable.getUmId());
    generator.writeStringField(ClipField.VarId.getFieldName(), serializable.getVarId());
    generator.writeStringField(ClipField.MaterialId.getFieldName(), serializable.getMaterialId());
    generator.writeNumberField(ClipField.ClipStatus.getFieldName(), serializable.getClipStatus());
    generator.writeStringField(ClipField.ClipName.getFieldName(), serializable.getClipName());
    // Spans and the offset go out as their total field count only. Their standard is not written;
    // on read it is rebuilt from TODTimecodeSource_Standard.
    generator.writeNumberField(ClipField.ShortIn.getFieldName(), serializable.getShortIn()
        .getTotalFields());
    generator.writeNumberField(ClipField.ShortOut.getFieldName(), serializable.getShortOut()
        .getTotalFields());
    generator.writeNumberField(ClipField.FieldIn.getFieldName(), serializable.getFieldIn()
        .getTotalFields());
    generator.writeNumberField(ClipField.FieldOut.getFieldName(), serializable.getFieldOut()
        .getTotalFields());
    generator.writeNumberField(ClipField.TimecodeOffset.getFieldName(), serializable
        .getTimecodeOffset().getTotalFields());
    generator.writeNumberField(ClipField.ArchiveStatus.getFieldName(),
        serializable.getArchiveStatus());
    generator.writeNumberField(ClipField.VideoFormat.getFieldName(), serializable.getVideoFormat());
    generator.writeNumberField(ClipField.VideoCompressionType.getFieldName(),
        serializable.getVideoCompressionType());
    generator.writeNumberField(ClipField.VideoCompressionRate.getFieldName(),
        serializable.getVideoCompressionRate());
    // Each timecode is flattened into three keys (standard, type and total fields), and the reader
    // reassembles them into one Timecode per prefix.
    generator.writeNumberField(ClipField.UsrTimecodeSource_Standard.getFieldName(), serializable
        .getUsrTimecodeSource().getTimecodeStandard());
    generator.writeNumberField(ClipField.UsrTimecodeSource_Type.getFieldName(), serializable
        .getUsrTimecodeSource().getTimecodeType());
    generator.writeNumberField(ClipField.UsrTimecodeSource_Fields.getFieldName(), serializable
        .getUsrTimecodeSource().getTotalFields());
    generator.writeNumberField(ClipField.TODTimecodeSource_Standard.getFieldName(), serializable
        .getTODTimecodeSource().getTimecodeStandard());
    generator.writeNumberField(ClipField.TODTimecodeSource_Type.getFieldName(), serializable
        .getTODTimecodeSource().getTimecodeType());
    generator.writeNumberField(ClipField.TODTimecodeSource_Fields.getFieldName(), serializable
        .getTODTimecodeSource().getTotalFields());
    generator.writeNumberField(ClipField.CurrentUsrTimecode_Standard.getFieldName(), serializable
        .getCurrentUsrTimecode().getTimecodeStandard());
    generator.writeNumberField(ClipField.CurrentUsrTimecode_Type.getFieldName(), serializable
        .getCurrentUsrTimecode().getTimecodeType());
    generator.writeNumberField(ClipField.CurrentUsrTimecode_Fields.getFieldName(), serializable
        .getCurrentUsrTimecode().getTotalFields());
    generator.writeNumberField(ClipField.CurrentTODTimecode_Standard.getFieldName(), serializable
        .getCurrentTODTimecode().getTimecodeStandard());
    generator.writeNumberField(ClipField.CurrentTODTimecode_Type.getFieldName(), serializable
        .getCurrentTODTimecode().getTimecodeType());
    generator.writeNumberField(ClipField.CurrentTODTimecode_Fields.getFieldName(), serializable
        .getCurrentTODTimecode().getTotalFields());
    generator.writeNumberField(ClipField.LockInterface.getFieldName(), serializable
        .getLockInterface());
    generator.writeNumberField(ClipField.ClipSourcePrimaryTimecode.getFieldName(),
        serializable.getSourcePrimaryTimecode());
    generator.writeNumberField(ClipField.ClipCurrentPrimaryTimecode.getFieldName(),
        serializable.getCurrentPrimaryTimecode());
    generator.writeNumberField(ClipField.Pending.getFieldName(), serializable.getPending());
    generator.writeNumberField(ClipField.Recording.getFieldName(), serializable.getRecording());
    generator.writeNumberField(ClipField.AudioMode.getFieldName(), serializable.getAudioMode());
    generator.writeNumberField(ClipField.Rating.getFieldName(), serializable.getRating());
    generator.writeBooleanField(ClipField.Copying.getFieldName(), serializable.isCopying());
    generator.writeNumberField(ClipField.CamPref.getFieldName(), serializable.getCamPref());
    // Dates are written as whole seconds since the epoch. Integer division drops the milliseconds,
    // e.g. 1500 ms gives 1, which is read back as 1000 ms.
    generator.writeNumberField(ClipField.DateCreated.getFieldName(), serializable.getDateCreated()
        .getTime() / 1000);
    generator.writeNumberField(ClipField.DateModified.getFieldName(), serializable
        .getDateModified().getTime() / 1000);
    generator.writeNumberField(ClipField.Icon.getFieldName(), serializable.getIcon());
    generator.writeNumberField(ClipField.Color.getFieldName(), serializable.getColor());
    // Always writes exactly getMaxKeywords entries from index 0 upward, so unused slots appear as
    // whatever getKeyword returns for them.
    generator.writeArrayFieldStart(ClipField.Keywords.getFieldName());
    for (int i = 0; i < Clip.getMaxKeywords(); ++i) {
      generator.writeString(serializable.getKeyword(i));
    }
    generator.writeEndArray();
  }

  /**
   * Reads from the token after the current one until END_OBJECT, so the opening brace must already
   * be consumed. Keys are applied as they arrive, in any order and any subset, and fields the JSON
   * does not name keep the values already in result. A token that is neither a field name nor
   * END_OBJECT is passed to reportIllegal.
   */
  public void fromBoTypeJson(JsonParser parser, Clip result) throws JsonParseException, IOException {
    while (true) {
      JsonToken t = parser.nextToken();
      if (t == JsonToken.END_OBJECT) {
        return;
      } else if (t == JsonToken.FIELD_NAME) {
        // For an unknown key the value is skipped whole, so an object or array value does not
        // desynchronise the parser.
        ClipField field = ClipField.fromString(parser.getCurrentName());
        // Moves onto the value token, so each case below reads the current token. The value stays
        // current, and the next loop pass advances past it.
        t = parser.nextToken();
        if (field == null) {
          parser.skipChildren();
        }
        if (field != null) {
          Timecode tc;
          Date dt;
          TimecodeSpan tcs;

          switch (field) {
          case ArchiveStatus:
            result.setArchiveStatus(parser.getIntValue());
            break;

          case AudioMode:
            result.setAudioMode(parser.getIntValue());
            break;

          case Bank:
            result.setBank(parser.getIntValue());
            break;

          case CamPref:
            result.setCamPref(parser.getIntValue());
            break;

          case Camera:
            String camera = parser.getText();
            // An empty or null text leaves the camera unchanged rather than failing on charAt(0).
            if (camera != null && camera.isEmpty() == false) {
              result.setCamera(camera.charAt(0));
            }
            break;

          case Clip:
            result.setClip(parser.getIntValue());
            break;

          case ClipCurrentPrimaryTimecode:
            result.setCurrentPrimaryTimecode(parser.getIntValue());
            break;

          case ClipName:
            result.setClipName(parser.getText());
            break;

          case ClipSourcePrimaryTimecode:
            result.setSourcePrimaryTimecode(parser.getIntValue());
            break;

          case ClipStatus:
            result.setClipStatus(parser.getIntValue());
            break;

          case Copying:
            result.setCopying(parser.getBooleanValue());
            break;

          case CurrentTODTimecode_Fields:
            // Each timecode part reuses the Timecode already in result or creates and stores one,
            // so Standard, Type and Fields can arrive in any order and still land on the same
            // object.
            tc = result.getCurrentTODTimecode();
            if (tc == null) {
              tc = new Timecode();
              result.setCurrentTODTimecode(tc);
            }
            // Fields is read as a long, matching the long total count written by toJson.
            tc.setFields(parser.getLongValue());
            break;

          case CurrentTODTimecode_Standard:
            tc = result.getCurrentTODTimecode();
            if (tc == null) {
              tc = new Timecode();
              result.setCurrentTODTimecode(tc);
            }
            tc.setTimecodeStandard(parser.getIntValue());
            break;

          case CurrentTODTimecode_Type:
            tc = result.getCurrentTODTimecode();
            if (tc == null) {
              tc = new Timecode();
              result.setCurrentTODTimecode(tc);
            }
            tc.setTimecodeType(parser.getIntValue());
            break;

          case CurrentUsrTimecode_Fields:
            tc = result.getCurrentUsrTimecode();
            if (tc == null) {
              tc = new Timecode();
              result.setCurrentUsrTimecode(tc);
            }
            tc.setFields(parser.getLongValue());
            break;

          case CurrentUsrTimecode_Standard:
            tc = result.getCurrentUsrTimecode();
            if (tc == null) {
              tc = new Timecode();
              result.setCurrentUsrTimecode(tc);
            }
            tc.setTimecodeStandard(parser.getIntValue());
            break;

          case CurrentUsrTimecode_Type:
            tc = result.getCurrentUsrTimecode();
            if (tc == null) {
              tc = new Timecode();
              result.setCurrentUsrTimecode(tc);
            }
            tc.setTimecodeType(parser.getIntValue());
            break;

          case DateCreated:
            dt = result.getDateCreated();
            if (dt == null) {
              // Seconds from the JSON are scaled back to milliseconds, e.g. 1700 becomes 1700000
              // ms.
              result.setDateCreated(new Date(parser.getLongValue() * 1000));
            } else {
              // An existing Date is updated in place rather than replaced, so any holder of that
              // same Date instance sees the new time.
              dt.setTime(parser.getLongValue() * 1000);
            }
            break;

          case DateModified:
            dt = result.getDateModified();
            if (dt == null) {
              result.setDateModified(new Date(parser.getLongValue() * 1000));
            } else {
              dt.setTime(parser.getLongValue() * 1000);
            }
            break;

          case FieldIn:
            // Spans follow the same reuse-or-create rule as timecodes. Only the field count is
            // read here; the standard comes from TODTimecodeSource_Standard.
            tcs = result.getFieldIn();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setFieldIn(tcs);
            }
            tcs.setFields(parser.getLongValue());
            break;

          case FieldOut:
            tcs = result.getFieldOut();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setFieldOut(tcs);
            }
            tcs.setFields(parser.getLongValue());
            break;

          case Keywords:
            // Keywords must be a JSON array; anything else is passed to reportIllegal with
            // START_ARRAY as the expected token.
            if (t != JsonToken.START_ARRAY) {
              reportIllegal(parser, JsonToken.START_ARRAY);
            }
            int i = 0;
            // Elements are stored by position from index 0, e.g. ["a","b"] sets keywords 0 and 1
            // and leaves higher indexes untouched. The loop ends with END_ARRAY as the current
            // token, which the next outer pass steps past.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              result.setKeyword(i, parser.getText());
              ++i;
            }
            break;

          case LockInterface:
            result.setLockInterface(parser.getIntValue());
            break;

          case MaterialId:
            result.setMaterialId(parser.getText());
            break;

          case ObjectId:
            result.setObjectId(parser.getLongValue());
            break;

          case Page:
            result.setPage(parser.getIntValue());
            break;

          case Pending:
            result.setPending(parser.getIntValue());
            break;

          case Rating:
            result.setRating(parser.getIntValue());
            break;

          case Recording:
            result.setRecording(parser.getIntValue());
            break;

          case ServerId:
            result.setServerId(parser.getIntValue());
            break;

          case ShortIn:
            tcs = result.getShortIn();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setShortIn(tcs);
            }
            tcs.setFields(parser.getLongValue());
            break;

          case ShortOut:
            tcs = result.getShortOut();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setShortOut(tcs);
            }
            tcs.setFields(parser.getLongValue());
            break;

          case TODTimecodeSource_Fields:
            tc = result.getTODTimecodeSource();
            if (tc == null) {
              tc = new Timecode();
              result.setTODTimecodeSource(tc);
            }
            tc.setFields(parser.getLongValue());
            break;

          case TODTimecodeSource_Standard:
            tc = result.getTODTimecodeSource();
            if (tc == null) {
              tc = new Timecode();
              result.setTODTimecodeSource(tc);
            }
            // The standard is stored first so that the spans below copy the value just read.
            tc.setTimecodeStandard(parser.getIntValue());

            // The spans follow the source standard: 0 stays 0, anything else becomes 1.
            tcs = result.getFieldIn();
            // A missing span is created here, so this key alone makes FieldIn, FieldOut, ShortIn,
            // ShortOut and TimecodeOffset all exist.
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setFieldIn(tcs);
            }
            // For example, a source standard of 3 gives each span a standard of 1.
            tcs.setTimecodeStandard(tc.getTimecodeStandard() == 0 ? 0 : 1);

            tcs = result.getFieldOut();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setFieldOut(tcs);
            }
            tcs.setTimecodeStandard(tc.getTimecodeStandard() == 0 ? 0 : 1);

            tcs = result.getShortIn();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setShortIn(tcs);
            }
            tcs.setTimecodeStandard(tc.getTimecodeStandard() == 0 ? 0 : 1);

            tcs = result.getShortOut();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setShortOut(tcs);
            }
            tcs.setTimecodeStandard(tc.getTimecodeStandard() == 0 ? 0 : 1);

            // TimecodeOffset is aligned too, making five spans in all that take the TOD source's
            // standard.
            tcs = result.getTimecodeOffset();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setTimecodeOffset(tcs);
            }
            tcs.setTimecodeStandard(tc.getTimecodeStandard() == 0 ? 0 : 1);

            break;

          case TODTimecodeSource_Type:
            tc = result.getTODTimecodeSource();
            if (tc == null) {
              tc = new Timecode();
              result.setTODTimecodeSource(tc);
            }
            tc.setTimecodeType(parser.getIntValue());
            break;

          case TimecodeOffset:
            tcs = result.getTimecodeOffset();
            if (tcs == null) {
              tcs = new TimecodeSpan();
              result.setTimecodeOffset(tcs);
            }
            tcs.setFields(parser.getLongValue());
            break;

          case UmId:
            result.setUmId(parser.getText());
            break;

          case UsrTimecodeSource_Fields:
            tc = result.getUsrTimecodeSource();
            if (tc == null) {
              tc = new Timecode();
              result.setUsrTimecodeSource(tc);
            }
            tc.setFields(parser.getLongValue());
            break;

          case UsrTimecodeSource_Standard:
            tc = result.getUsrTimecodeSource();
            if (tc == null) {
              tc = new Timecode();
              result.setUsrTimecodeSource(tc);
            }
            // Unlike the TOD source, the user source standard changes only its own Timecode and is
            // not copied to any span.
            tc.setTimecodeStandard(parser.getIntValue());
            break;

          case UsrTimecodeSource_Type:
            tc = result.getUsrTimecodeSource();
            if (tc == null) {
              tc = new Timecode();
              result.setUsrTimecodeSource(tc);
            }
            tc.setTimecodeType(parser.getIntValue());
            break;

          case VarId:
            result.setVarId(parser.getText());
            break;

          case Version:
            result.setVersion(parser.getText());
            break;

          case VideoCompressionRate:
            result.setVideoCompressionRate(parser.getIntValue());
            break;

          case VideoCompressionType:
            result.setVideoCompressionType(parser.getIntValue());
            break;

          case VideoFormat:
            result.setVideoFormat(parser.getIntValue());
            break;

          case Icon:
            result.setIcon(parser.getIntValue());
            break;

          case Color:
            result.setColor(parser.getIntValue());
            break;

          // BoType is the only key with no case above, so its value lands here and is dropped.
          default:
          }
        }
      } else {
        // Any token other than a key or END_OBJECT at this point, such as a bare value, is passed
        // to reportIllegal with FIELD_NAME as the expected token.
        reportIllegal(parser, JsonToken.FIELD_NAME);
      }
    }
  }
}
