/*
 * Converts a Clip to and from a flat JSON object using the Jackson streaming parser and generator.
 * When reading, fromJson checks the opening brace and hands off to fromBoTypeJson. That method
 * walks key/value pairs, resolves each key through ClipField's lookup map and calls the matching
 * Clip setter. Timecodes and spans that are nested in Clip are spread over several flat keys, and
 * reading rebuilds them by creating the holder objects on first use. When writing, toJson emits
 * every field in a fixed order and then a Keywords array sized to the clip's keyword capacity.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.VideoEssence;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

/**
 * Supplies the Clip-specific fromJson and toJson overrides for the generic JsonSerializer base,
 * which is told the handled type through the constructor.
 */
public class ClipJsonSerializer extends JsonSerializer<Clip> {
	public static final String TAG = "ClipJsonSerializer";
	
	/**
	 * Lists every JSON key the serializer knows about. Each constant's string equals its own
	 * identifier, so the wire key and the constant name always match. Lookup is exact and
	 * case-sensitive.
	 */
	private enum ClipField {
		BoType						("BoType"),
		ObjectId					("ObjectId"),
		Version						("Version"),
		ServerId					("ServerId"),
		SdtiNumber					("SdtiNumber"),
		Camera						("Camera"),
		Clip						("Clip"),
		Page						("Page"),
		Bank						("Bank"),
		UmId						("UmId"),
		VarId						("VarId"),
		MaterialId					("MaterialId"),
		ClipName					("ClipName"),
		ShortIn						("ShortIn"),
		ShortOut					("ShortOut"),
		FieldIn						("FieldIn"),
		FieldOut					("FieldOut"),
		TimecodeOffset				("TimecodeOffset"),
		ArchiveStatus				("ArchiveStatus"),
		SourceClipName				("SourceClipName"),
		VideoFormat					("VideoFormat"),
		VideoStandard				("VideoStandard"),
		IntraRecordingStatus		("IntraRecordingStatus"),
		IntraVideoCompressionType	("IntraVideoCompressionType"),
		IntraVideoCompressionRate	("IntraVideoCompressionRate"),
		IntraEssenceMetadata		("IntraEssenceMetadata"),
		IntraArchiveStatus			("IntraArchiveStatus"),
		LongGopRecordingStatus		("LongGopRecordingStatus"),
		LongGopArchiveStatus		("LongGopArchiveStatus"),
		LowResRecordingStatus		("LowResRecordingStatus"),
		LowResArchiveStatus			("LowResArchiveStatus"),
		UsrTimecodeSource_Type		("UsrTimecodeSource_Type"),
		UsrTimecodeSource_Standard	("UsrTimecodeSource_Standard"),
		UsrTimecodeSource_Fields	("UsrTimecodeSource_Fields"),	// total fields
		TODTimecodeSource_Type		("TODTimecodeSource_Type"),
		TODTimecodeSource_Standard	("TODTimecodeSource_Standard"),
		TODTimecodeSource_Fields	("TODTimecodeSource_Fields"),	// total fields
		CurrentUsrTimecode_Type		("CurrentUsrTimecode_Type"),
		CurrentUsrTimecode_Standard	("CurrentUsrTimecode_Standard"),
		CurrentUsrTimecode_Fields	("CurrentUsrTimecode_Fields"),	// total fields
		CurrentTODTimecode_Type		("CurrentTODTimecode_Type"),
		CurrentTODTimecode_Standard	("CurrentTODTimecode_Standard"),
		CurrentTODTimecode_Fields	("CurrentTODTimecode_Fields"),	// total fields
		LockInterface				("LockInterface"),
		ClipSourcePrimaryTimecode	("ClipSourcePrimaryTimecode"),
		ClipCurrentPrimaryTimecode	("ClipCurrentPrimaryTimecode"),
		Pending						("Pending"),
		Recording					("Recording"),
		AudioMode					("AudioMode"),
		Rating						("Rating"),
		Copying						("Copying"),
		CamPref						("CamPref"),
		DateCreated					("DateCreated"),				// UNIX
		DateModified				("DateModified"),				// UNIX
		Keywords					("Keywords"),
		Icon						("Icon"),
		Color						("Color"),
		AuxClipNbUse				("AuxClipNbUse"),
		FromMainServer				("FromMainServer");
		
		/**
		 * Filled once by the static block below. Any key not listed here makes fromString return
		 * null, and the reader treats that key as unknown.
		 */
		private static HashMap<String, ClipField> mapFields = new HashMap<String, ClipField>();
		
		static {
			// Enum static initializers run after all constants are constructed, so values()
			// already holds every key at this point.
			for(ClipField f : values()) {
				mapFields.put(f.name, f);
			}
		}
		
		private String name;
		
		private ClipField(String n) {
			this.name = n;
		}
		
		public String getFieldName() { return this.name; }
		
		/**
		 * Returns null for any key that is not listed, including a key with the wrong letter case,
		 * for example "clipname".
		 */
		public static ClipField fromString(String n) {
			return mapFields.get(n);
		}
	}

	/**
	 * Passes the handled class to the base serializer.
	 */
	public ClipJsonSerializer() {
		super(Clip.class);
	}

	/**
	 * Requires the parser to already sit on the opening brace. fromBoTypeJson advances with
	 * nextToken, so the first token it reads must be a field name or the closing brace.
	 */
	@Override
	protected void fromJson(JsonParser parser, Clip object) throws IOException {
		// checks
		if(parser.getCurrentToken() != JsonToken.START_OBJECT) reportIllegal(parser, JsonToken.START_OBJECT);
		
		// deserialize object fields
		fromBoTypeJson(parser, object);
	}
	
	/**
	 * Reads pairs from the token after START_OBJECT up to the matching END_OBJECT and leaves the
	 * parser on that END_OBJECT. Each known key overwrites the corresponding Clip state, and any
	 * property absent from the JSON keeps whatever value the Clip already had.
	 */
	public void fromBoTypeJson(JsonParser parser, Clip object) throws JsonParseException, IOException {
		JsonToken token;
		int i;
		
		while((token = parser.nextToken()) != JsonToken.END_OBJECT) {
			// checks
			if(token != JsonToken.FIELD_NAME) reportIllegal(parser, JsonToken.FIELD_NAME);
			
			// getCurrentName yields the key text while the parser is on FIELD_NAME, so the lookup
			// has to happen before the next advance.
			ClipField field = ClipField.fromString(parser.getCurrentName());
			// Moves onto the value token. Every case below reads the value from here, and the
			// Keywords case also checks this token, which is why it is kept in token.
			token = parser.nextToken();
			// The value of an unknown key may be a nested object or array, which is skipped whole.
			if(field == null) parser.skipChildren();
			
			// Known keys with no case below, such as BoType, are matched but their value is left
			// unread. A scalar value is a single token, so the next loop step moves on to the
			// following key.
			if(field != null) {
				switch(field) {
					case ArchiveStatus:
						object.setArchiveStatus(parser.getIntValue());
						break;
					case SourceClipName:
						object.setSourceClipName(parser.getText());
						break;
					case AudioMode:
						object.setAudioMode(parser.getIntValue());
						break;
					case Bank:
						object.setBank(parser.getIntValue());
						break;
					case CamPref:
						object.setCamPref(parser.getIntValue());
						break;
					case Camera:
						// Only the first character of the string is stored: "B" gives 'B', and
						// "AB" also gives 'A'. A null or empty string leaves the camera unchanged.
						String str = parser.getText();
						if(str != null && !str.isEmpty()) {
							object.setCamera(str.charAt(0));
						}
						break;
					case Clip:
						object.setClip(parser.getIntValue());
						break;
					case ClipCurrentPrimaryTimecode:
						object.setCurrentPrimaryTimecode(parser.getIntValue());
						break;
					case ClipName:
						object.setClipName(parser.getText());
						break;
					case ClipSourcePrimaryTimecode:
						object.setSourcePrimaryTimecode(parser.getIntValue());
						break;
					case Copying:
						object.setCopying(parser.getBooleanValue());
						break;
					// The Type, Standard and Fields keys for one timecode may arrive in any order,
					// so each case creates the Timecode when it is missing and sets only its own
					// part. For example, CurrentTODTimecode_Fields 150 followed by
					// CurrentTODTimecode_Standard 1 yields one Timecode with 150 total fields and
					// standard 1.
					case CurrentTODTimecode_Fields:
						Timecode cTODTc = object.getCurrentTODTimecode();
						if(cTODTc == null) {
							cTODTc = new Timecode();
							object.setCurrentTODTimecode(cTODTc);
						}
						cTODTc.setTotalFields(parser.getLongValue());
						break;
					case CurrentTODTimecode_Standard:
						cTODTc = object.getCurrentTODTimecode();
						if(cTODTc == null) {
							cTODTc = new Timecode();
							object.setCurrentTODTimecode(cTODTc);
						}
						cTODTc.setVideoStandard(parser.getIntValue());
						break;
					case CurrentTODTimecode_Type:
						cTODTc = object.getCurrentTODTimecode();
						if(cTODTc == null) {
							cTODTc = new Timecode();
							object.setCurrentTODTimecode(cTODTc);
						}
						cTODTc.setTimecodeType(parser.getIntValue());
						break;
					case CurrentUsrTimecode_Fields:
						Timecode cUTc = object.getCurrentUsrTimecode();
						if(cUTc == null) {
							cUTc = new Timecode();
							object.setCurrentUsrTimecode(cUTc);
						}
						cUTc.setTotalFields(parser.getLongValue());
						break;
					case CurrentUsrTimecode_Standard:
						cUTc = object.getCurrentUsrTimecode();
						if(cUTc == null) {
							cUTc = new Timecode();
							object.setCurrentUsrTimecode(cUTc);
						}
						cUTc.setVideoStandard(parser.getIntValue());
						break;
					case CurrentUsrTimecode_Type:
						cUTc = object.getCurrentUsrTimecode();
						if(cUTc == null) {
							cUTc = new Timecode();
							object.setCurrentUsrTimecode(cUTc);
						}
						cUTc.setTimecodeType(parser.getIntValue());
						break;
					// The JSON value is in seconds and is multiplied by 1000 for Date's
					// milliseconds: 1700000000 becomes 1700000000000. An existing Date is updated
					// with setTime instead of being replaced.
					case DateCreated:
						Date dateC = object.getDateCreated();
						if(dateC == null) {
							object.setDateCreated(new Date(parser.getLongValue() * 1000));
						} else {
							dateC.setTime(parser.getLongValue() * 1000);
						}
						break;
					case DateModified:
						Date dateM = object.getDateModified();
						if(dateM == null) {
							object.setDateModified(new Date(parser.getLongValue() * 1000));
						} else {
							dateM.setTime(parser.getLongValue() * 1000);
						}
						break;
					// Only the total field count comes from this key. The span's video standard is
					// set by the TODTimecodeSource_Standard case, and because both cases create
					// the span on demand, key order does not matter.
					case FieldIn:
						TimecodeSpan tcIn = object.getFieldIn();
						if(tcIn == null) {
							tcIn = new TimecodeSpan();
							object.setFieldIn(tcIn);
						}
						tcIn.setTotalFields(parser.getLongValue());
						break;
					case FieldOut:
						TimecodeSpan tcOut = object.getFieldOut();
						if(tcOut == null) {
							tcOut = new TimecodeSpan();
							object.setFieldOut(tcOut);
						}
						tcOut.setTotalFields(parser.getLongValue());
						break;
					case Keywords:
						// checks
						if(token != JsonToken.START_ARRAY) reportIllegal(parser, JsonToken.START_ARRAY);
						
						// Keyword slots start at index 0 each time the Keywords key is met. With
						// ["a","b"], slot 0 gets "a" and slot 1 gets "b", and higher slots are not
						// touched.
						i = 0;
						// Each element's text is stored in turn until the closing bracket. The
						// loop leaves the parser on END_ARRAY, ready for the next key.
						while((token = parser.nextToken()) != JsonToken.END_ARRAY) {
							object.setKeyword(i++, parser.getText());
						}
						break;
					case LockInterface:
						object.setLockInterface(parser.getIntValue());
						break;
					case MaterialId:
						object.setMaterialId(parser.getText());
						break;
					case ObjectId:
						object.setObjectId(parser.getLongValue());
						break;
					case Page:
						object.setPage(parser.getIntValue());
						break;
					case Pending:
						object.setProtocolPending(parser.getBooleanValue());
						break;
					case Rating:
						object.setRating(parser.getIntValue());
						break;
					case Recording:
						object.setRecording(parser.getBooleanValue());
						break;
					case ServerId:
						object.setServerId(parser.getIntValue());
						break;
					case SdtiNumber:
						object.setSdtiNumber(parser.getIntValue());
						break;
					case ShortIn:
						TimecodeSpan sTcIn = object.getShortIn();
						if(sTcIn == null) {
							sTcIn = new TimecodeSpan();
							object.setShortIn(sTcIn);
						}
						sTcIn.setTotalFields(parser.getLongValue());
						break;
					case ShortOut:
						TimecodeSpan sTcOut = object.getShortOut();
						if(sTcOut == null) {
							sTcOut = new TimecodeSpan();
							object.setShortOut(sTcOut);
						}
						sTcOut.setTotalFields(parser.getLongValue());
						break;
					case TODTimecodeSource_Fields:
						Timecode tTODTc = object.getTODTimecodeSource();
						if(tTODTc == null) {
							tTODTc = new Timecode();
							object.setTODTimecodeSource(tTODTc);
						}
						tTODTc.setTotalFields(parser.getLongValue());
						break;
					// Besides setting the TOD source standard, this key pushes a derived standard
					// to all five spans (FieldIn, FieldOut, ShortIn, ShortOut, TimecodeOffset).
					// Each span gets 0 when the TOD standard is 0 and 1 for any other value, so a
					// TOD standard of 2 gives the spans 1.
					case TODTimecodeSource_Standard:
						tTODTc = object.getTODTimecodeSource();
						if(tTODTc == null) {
							tTODTc = new Timecode();
							object.setTODTimecodeSource(tTODTc);
						}
						tTODTc.setVideoStandard(parser.getIntValue());
						// force standard of time stamps
						tcIn = object.getFieldIn();
						if(tcIn == null) {
							tcIn = new TimecodeSpan();
							object.setFieldIn(tcIn);
						}
						// Reads the standard back from the Timecode rather than from the parser,
						// because the parser value has already been consumed by the setter above.
						tcIn.setVideoStandard(tTODTc.getVideoStandard() == 0 ? 0 : 1);
						tcOut = object.getFieldOut();
						if(tcOut == null) {
							tcOut = new TimecodeSpan();
							object.setFieldOut(tcOut);
						}
						tcOut.setVideoStandard(tTODTc.getVideoStandard() == 0 ? 0 : 1);
						sTcIn = object.getShortIn();
						if(sTcIn == null) {
							sTcIn = new TimecodeSpan();
							object.setShortIn(sTcIn);
						}
						sTcIn.setVideoStandard(tTODTc.getVideoStandard() == 0 ? 0 : 1);
						sTcOut = object.getShortOut();
						if(sTcOut == null) {
							sTcOut = new TimecodeSpan();
							object.setShortOut(sTcOut);
						}
						sTcOut.setVideoStandard(tTODTc.getVideoStandard() == 0 ? 0 : 1);
						// tcOffset is new to this case. The TimecodeOffset case below uses its own
						// variable, cTcOffset, for the same span.
						TimecodeSpan tcOffset = object.getTimecodeOffset();
						if(tcOffset == null) {
							tcOffset = new TimecodeSpan();
							object.setTimecodeOffset(tcOffset);
						}
						tcOffset.setVideoStandard(tTODTc.getVideoStandard() == 0 ? 0 : 1);
						break;
					case TODTimecodeSource_Type:
						tTODTc = object.getTODTimecodeSource();
						if(tTODTc == null) {
							tTODTc = new Timecode();
							object.setTODTimecodeSource(tTODTc);
						}
						tTODTc.setTimecodeType(parser.getIntValue());
						break;
					// Sets only the total fields; as with the other spans, the video standard
					// comes from TODTimecodeSource_Standard.
					case TimecodeOffset:
						TimecodeSpan cTcOffset = object.getTimecodeOffset();
						if(cTcOffset == null) {
							cTcOffset = new TimecodeSpan();
							object.setTimecodeOffset(cTcOffset);
						}
						cTcOffset.setTotalFields(parser.getLongValue());
						break;
					case UmId:
						object.setUmId(parser.getText());
						break;
					case UsrTimecodeSource_Fields:
						Timecode tUTc = object.getUsrTimecodeSource();
						if(tUTc == null) {
							tUTc = new Timecode();
							object.setUsrTimecodeSource(tUTc);
						}
						tUTc.setTotalFields(parser.getLongValue());
						break;
					case UsrTimecodeSource_Standard:
						tUTc = object.getUsrTimecodeSource();
						if(tUTc == null) {
							tUTc = new Timecode();
							object.setUsrTimecodeSource(tUTc);
						}
						tUTc.setVideoStandard(parser.getIntValue());
						break;
					case UsrTimecodeSource_Type:
						tUTc = object.getUsrTimecodeSource();
						if(tUTc == null) {
							tUTc = new Timecode();
							object.setUsrTimecodeSource(tUTc);
						}
						tUTc.setTimecodeType(parser.getIntValue());
						break;
					case VarId:
						object.setVarId(parser.getText());
						break;
					case Version:
						object.setVersion(parser.getText());
						break;
					// The essence setters take numeric indices: 0 for the Intra keys, 1 for
					// LongGop and 2 for LowRes. toJson reads the same values through VideoEssence
					// constants, so the indices and constants have to stay paired for a round trip
					// to hold.
					case IntraRecordingStatus:
						object.setRecordingStatus(0, parser.getIntValue());
						break;
					case IntraVideoCompressionRate:
						object.setVideoCompressionRate(0, parser.getIntValue());
						break;
					case IntraVideoCompressionType:
						object.setVideoCompressionType(0, parser.getIntValue());
						break;
					case IntraEssenceMetadata:
						object.setEssenceMetadata(0, parser.getIntValue());
						break;
					// This is the per-essence overload, which is separate from the plain
					// ArchiveStatus key handled by the single-argument setter.
					case IntraArchiveStatus:
						object.setArchiveStatus(0, parser.getIntValue());
						break;
					case LongGopRecordingStatus:
						object.setRecordingStatus(1, parser.getIntValue());
						break;
					case LongGopArchiveStatus:
						object.setArchiveStatus(1, parser.getIntValue());
						break;
					case LowResRecordingStatus:
						object.setRecordingStatus(2, parser.getIntValue());
						break;
					case LowResArchiveStatus:
						object.setArchiveStatus(2, parser.getIntValue());
						break;
					case VideoFormat:
						object.setVideoFormat(parser.getIntValue());
						break;
					case VideoStandard:
						object.setVideoStandard(parser.getIntValue());
						break;
					case Icon:
						object.setIcon(parser.getIntValue());
						break;
					case Color:
						object.setColor(parser.getIntValue());
						break;
					case AuxClipNbUse:
						object.setAuxClipNbUse(parser.getIntValue());
						break;
					case FromMainServer:
						object.setFomMainServer(parser.getBooleanValue());
						break;
				}
			}
		}
	}

	/**
	 * Writes only the fields, in a fixed order; no object braces are opened or closed here. The
	 * five spans, the four timecodes and both dates are dereferenced, so each must be non-null, or
	 * a NullPointerException is thrown.
	 */
	@Override
	protected void toJson(JsonGenerator generator, Clip object) throws JsonGenerationException, IOException {
		// BoType is always written as 2. The reader matches this key but ignores its value.
		generator.writeNumberField(ClipField.BoType.getFieldName()						, 2									);
		generator.writeNumberField(ClipField.ObjectId.getFieldName()					, object.getObjectId()				);
		generator.writeStringField(ClipField.Version.getFieldName()						, object.getVersion()				);
		generator.writeNumberField(ClipField.ServerId.getFieldName()					, object.getServerId()				);
		generator.writeNumberField(ClipField.SdtiNumber.getFieldName()					, object.getSdtiNumber()			);
		generator.writeNumberField(ClipField.Clip.getFieldName()						, object.getClip()					);
		// The char is turned into a one-character string, so 'A' is written as "A", which the
		// reader turns back into 'A'.
		generator.writeStringField(ClipField.Camera.getFieldName()						, object.getCamera() + ""			);
		generator.writeNumberField(ClipField.Page.getFieldName()						, object.getPage()					);
		generator.writeNumberField(ClipField.Bank.getFieldName()						, object.getBank()					);
		generator.writeStringField(ClipField.UmId.getFieldName()						, object.getUmId()					);
		generator.writeStringField(ClipField.VarId.getFieldName()						, object.getVarId()					);
		generator.writeStringField(ClipField.MaterialId.getFieldName()					, object.getMaterialId()			);
		generator.writeStringField(ClipField.ClipName.getFieldName()					, object.getClipName()				);
		// Only total field counts are written for the spans. Their video standards are not written
		// and are rebuilt on reading from TODTimecodeSource_Standard.
		generator.writeNumberField(ClipField.ShortIn.getFieldName()						, object.getShortIn().getTotalFields()			);
		generator.writeNumberField(ClipField.ShortOut.getFieldName()					, object.getShortOut().getTotalFields()			);
		generator.writeNumberField(ClipField.FieldIn.getFieldName()						, object.getFieldIn().getTotalFields()			);
		generator.writeNumberField(ClipField.FieldOut.getFieldName()					, object.getFieldOut().getTotalFields()			);
		generator.writeNumberField(ClipField.TimecodeOffset.getFieldName()				, object.getTimecodeOffset().getTotalFields()	);
		generator.writeNumberField(ClipField.ArchiveStatus.getFieldName()				, object.getArchiveStatus()			);
		generator.writeNumberField(ClipField.VideoFormat.getFieldName()					, object.getVideoFormat()			);
		generator.writeNumberField(ClipField.VideoStandard.getFieldName()				, object.getVideoStandard()			);
		generator.writeNumberField(ClipField.IntraRecordingStatus.getFieldName()		, object.getRecordingStatus(VideoEssence.Intra)			);
		generator.writeNumberField(ClipField.IntraVideoCompressionType.getFieldName()	, object.getVideoCompressionType(VideoEssence.Intra)		);
		generator.writeNumberField(ClipField.IntraVideoCompressionRate.getFieldName()	, object.getVideoCompressionRate(VideoEssence.Intra)		);
		generator.writeNumberField(ClipField.IntraEssenceMetadata.getFieldName()		, object.getEssenceMetadata(VideoEssence.Intra)			);
		generator.writeNumberField(ClipField.IntraArchiveStatus.getFieldName()			, object.getArchiveStatus(VideoEssence.Intra)			);
		generator.writeNumberField(ClipField.LongGopRecordingStatus.getFieldName()		, object.getRecordingStatus(VideoEssence.LongGop)		);
		generator.writeNumberField(ClipField.LongGopArchiveStatus.getFieldName()		, object.getArchiveStatus(VideoEssence.LongGop)			);
		generator.writeNumberField(ClipField.LowResRecordingStatus.getFieldName()		, object.getRecordingStatus(VideoEssence.LowRes)			);
		generator.writeNumberField(ClipField.LowResArchiveStatus.getFieldName()			, object.getArchiveStatus(VideoEssence.LowRes)			);
		// Each timecode is split into Standard, Type and Fields keys, matching the three keys the
		// reader combines back into one Timecode.
		generator.writeNumberField(ClipField.UsrTimecodeSource_Standard.getFieldName()	, object.getUsrTimecodeSource().getVideoStandard()		);
		generator.writeNumberField(ClipField.UsrTimecodeSource_Type.getFieldName()		, object.getUsrTimecodeSource().getTimecodeType()		);
		generator.writeNumberField(ClipField.UsrTimecodeSource_Fields.getFieldName()	, object.getUsrTimecodeSource().getTotalFields()		);
		generator.writeNumberField(ClipField.TODTimecodeSource_Standard.getFieldName()	, object.getTODTimecodeSource().getVideoStandard()		);
		generator.writeNumberField(ClipField.TODTimecodeSource_Type.getFieldName()		, object.getTODTimecodeSource().getTimecodeType()		);
		generator.writeNumberField(ClipField.TODTimecodeSource_Fields.getFieldName()	, object.getTODTimecodeSource().getTotalFields()		);
		generator.writeNumberField(ClipField.CurrentUsrTimecode_Standard.getFieldName()	, object.getCurrentUsrTimecode().getVideoStandard()		);
		generator.writeNumberField(ClipField.CurrentUsrTimecode_Type.getFieldName()		, object.getCurrentUsrTimecode().getTimecodeType()		);
		generator.writeNumberField(ClipField.CurrentUsrTimecode_Fields.getFieldName()	, object.getCurrentUsrTimecode().getTotalFields()		);
		generator.writeNumberField(ClipField.CurrentTODTimecode_Standard.getFieldName()	, object.getCurrentTODTimecode().getVideoStandard()		);
		generator.writeNumberField(ClipField.CurrentTODTimecode_Type.getFieldName()		, object.getCurrentTODTimecode().getTimecodeType()		);
		generator.writeNumberField(ClipField.CurrentTODTimecode_Fields.getFieldName()	, object.getCurrentTODTimecode().getTotalFields()		);
		generator.writeNumberField(ClipField.LockInterface.getFieldName()				, object.getLockInterface()									);
		generator.writeNumberField(ClipField.ClipSourcePrimaryTimecode.getFieldName()	, object.getSourcePrimaryTimecode()							);
		generator.writeNumberField(ClipField.ClipCurrentPrimaryTimecode.getFieldName()	, object.getCurrentPrimaryTimecode()						);
		generator.writeBooleanField(ClipField.Pending.getFieldName()					, object.getProtocolPending()								);
		generator.writeBooleanField(ClipField.Recording.getFieldName()					, object.getRecording()										);
		generator.writeNumberField(ClipField.AudioMode.getFieldName()					, object.getAudioMode()										);
		generator.writeNumberField(ClipField.Rating.getFieldName()						, object.getRating()										);
		generator.writeBooleanField(ClipField.Copying.getFieldName()					, object.isCopying()										);
		generator.writeNumberField(ClipField.CamPref.getFieldName()						, object.getCamPref()										);
		// Milliseconds are turned into seconds by integer division, dropping any remainder:
		// 1700000000999 is written as 1700000000, so sub-second precision is lost on a round trip.
		generator.writeNumberField(ClipField.DateCreated.getFieldName()					, object.getDateCreated().getTime() / 1000					);
		generator.writeNumberField(ClipField.DateModified.getFieldName()				, object.getDateModified().getTime() / 1000					);
		generator.writeNumberField(ClipField.Icon.getFieldName()						, object.getIcon()											);
		generator.writeNumberField(ClipField.Color.getFieldName()						, object.getColor()											);
		generator.writeNumberField(ClipField.AuxClipNbUse.getFieldName()				, object.getAuxClipNbUse()									);
		generator.writeBooleanField(ClipField.FromMainServer.getFieldName()				, object.isFromMainServer()									);
		
		// The array always has Clip.getMaxKeywords() entries, one per slot in index order,
		// matching the slot numbering the reader uses when it refills keywords from index 0.
		generator.writeArrayFieldStart(ClipField.Keywords.getFieldName());
		for(int i = 0; i < Clip.getMaxKeywords(); i++) {
			generator.writeString(object.getKeyword(i));
		}
		generator.writeEndArray();
	}
	
}
