/*
 * Reads a channel configuration object whose only handled field is the Players list; every other
 * field, BoType included, is passed over. fromJson checks for the opening brace, and then
 * fromBoTypeJson loops over the field names, steps to each value and dispatches. The players are
 * handed to PlayerJsonSerializer through its list overload. Writing is not supported: toJson only
 * logs.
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

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.channels.Player;
import tv.evs.clientMulticam.data.config.ChannelConfig;

public class ChannelConfigJsonSerializer extends JsonSerializer<ChannelConfig> {

	private PlayerJsonSerializer playerJsonSerializer;
	
	public ChannelConfigJsonSerializer() {
		super(ChannelConfig.class);
		this.playerJsonSerializer = new PlayerJsonSerializer();
	}
			
	@Override
	protected void fromJson(JsonParser jp, ChannelConfig result) throws IOException, InstantiationException, IllegalAccessException {
		if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
			reportIllegal(jp, JsonToken.START_OBJECT);
		}
		
		fromBoTypeJson(jp, result);
	}
	
	public void fromBoTypeJson(JsonParser jp, ChannelConfig result) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
		while (true) {
			JsonToken token = jp.nextToken();
			if (token == JsonToken.END_OBJECT) {
				break;
			}
			else if (token != JsonToken.FIELD_NAME) {
				reportIllegal(jp, JsonToken.FIELD_NAME);
			}
			
			Field field = Field.fromString(jp.getCurrentName());
			// Moves onto the value, so the list overload starts at the Players value token.
			jp.nextToken();
			
			if (field != null) {
				switch(field) {
				case Players:
					// Clearing first leaves the config's list holding just the players from this
					// JSON. The list object itself is kept, so any holder of it sees the new
					// content.
					ArrayList<Player> players = result.getPlayers();
					if (players.size() > 0) {
						players.clear();
					}
					this.playerJsonSerializer.fromJson(jp, players);
					break;
				// BoType and any other non-Players constant end here without their value being
				// read.
				default:
					break;
				}
			}
		}
	}
	
	@Override
	protected void toJson(JsonGenerator jg, ChannelConfig obj) throws JsonGenerationException, IOException {
		// Nothing is written to the generator.
		EvsLog.d("JsonSerializer", "Channel config to json not implemented");
	}


	private enum Field {
		/**
		 * BoType is listed so that the name is recognised, but no case reads it.
		 */
		BoType("BoType"),
		Players("Players");

		private String name;
		private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
		
		Field(String fieldName) {
			this.name = fieldName;
		}
		
		public String getFieldName() {
			return this.name;
		}
		
		public static Field fromString(String name) {
			return Field.mapFields.get(name);
		}
		
		static {
			for (Field field : Field.values()) {
				Field.mapFields.put(field.name, field);
			}
		}

	}

	
}
