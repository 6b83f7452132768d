/*
 * Maps an audio/video pair to a two-item JSON array whose first item is the video element object
 * and whose second is the audio element object. Position alone, not field names, tells the two
 * apart, so toJson and fromJson must keep the same order.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import tv.evs.clientMulticam.data.playlist.AudioVideoElement;
import tv.evs.clientMulticam.data.timeline.AudioElement;
import tv.evs.clientMulticam.data.timeline.VideoElement;

public class AudioVideoElementJsonSerializer extends JsonSerializer<AudioVideoElement> {

	private AudioElementJsonSerializer audioElementJsonSerializer;
	private VideoElementJsonSerializer videoElementJsonSerializer;
	
	public AudioVideoElementJsonSerializer() {
		super(AudioVideoElement.class);
		audioElementJsonSerializer = new AudioElementJsonSerializer();
		videoElementJsonSerializer = new VideoElementJsonSerializer();
	}
	
	@Override
	protected void fromJson(JsonParser jp, AudioVideoElement result) throws IOException, InstantiationException, IllegalAccessException {
		if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
			reportIllegal(jp, JsonToken.START_ARRAY);
		}
		
		// A missing sub-element is created and attached first, so the nested serializers always
		// get a non-null target.
		VideoElement ve = result.getVideoElement();
		if (ve == null) {
			ve = new VideoElement();
			result.setVideoElement(ve);
		}
		
		AudioElement ae = result.getAudioElement();
		if (ae == null) {
			ae = new AudioElement();
			result.setAudioElement(ae);
		}
		
		// Steps onto the first object. The video serializer stops on its END_OBJECT, so another
		// nextToken is needed to reach the audio object.
		jp.nextToken();
		videoElementJsonSerializer.fromJson(jp, ve);
		jp.nextToken();
		audioElementJsonSerializer.fromJson(jp, ae);

		// Anything after the second object, such as a third item, is reported here.
		if (jp.nextToken() != JsonToken.END_ARRAY) {
			reportIllegal(jp, JsonToken.END_ARRAY);
		}	
	}
	
	@Override
	protected void toJson(JsonGenerator jg, AudioVideoElement obj) throws JsonGenerationException, IOException {
		jg.writeStartArray();

		// The nested toJson writes fields only, so braces are added around each item.
		jg.writeStartObject();
		videoElementJsonSerializer.toJson(jg, obj.getVideoElement());
		jg.writeEndObject();
		
		jg.writeStartObject();
		audioElementJsonSerializer.toJson(jg, obj.getAudioElement());
		jg.writeEndObject();

		jg.writeEndArray();
	}

	
}
