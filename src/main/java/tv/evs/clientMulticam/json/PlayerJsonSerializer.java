/*
 * Reads and writes a Player by handing every member to a shared ChannelJsonSerializer. On output
 * it adds only the BoType tag 14, the same code NotificationArgsJsonSerializer uses to pick this
 * class. fromJson checks the opening brace and then reuses the member loop in fromBoTypeJson,
 * which the notification argument parser calls directly once it has read the tag.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.channels.Player;

public class PlayerJsonSerializer extends JsonSerializer<Player> {

	private ChannelJsonSerializer channelJsonSerializer = new ChannelJsonSerializer();
	public PlayerJsonSerializer() {
		super(Player.class);
	}

	@Override
	protected void fromJson(JsonParser jsonParser, Player result) throws IOException {
        if (jsonParser.getCurrentToken()!=JsonToken.START_OBJECT) {
        	reportIllegal(jsonParser, JsonToken.START_OBJECT);
        }
        fromBoTypeJson(jsonParser, result);
	}
	
	public void fromBoTypeJson(JsonParser jsonParser, Player result) throws JsonParseException, IOException {
        JsonToken t;
        while ((t=jsonParser.nextToken()) != JsonToken.END_OBJECT) {
        	if (t != JsonToken.FIELD_NAME) {
            	reportIllegal(jsonParser, JsonToken.FIELD_NAME);
        	}
        	// The parser is still on the field name, and this loop never moves past the value
        	// itself. parseContent has to leave the parser on the value's last token so that the
        	// next nextToken reaches the following name or END_OBJECT.
        	channelJsonSerializer.parseContent(jsonParser, result);
        }
	}

	@Override
	protected void toJson(JsonGenerator jsonGenerator, Player channel) throws JsonGenerationException, IOException {
		// BoType of a Player
		jsonGenerator.writeNumberField(Field.BoType.getFieldName(), 14);
		channelJsonSerializer.toJson(jsonGenerator, channel);
	}

	private static enum Field {
		BoType("BoType");
		
		private String name;
		
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static {
            for (Field field: values()) {
            	mapFields.put(field.name, field);
            }
        }
        
		Field(String name) { 
			this.name = name;
		}
		
		public String getFieldName() {
			return name;
		}
		
        public static Field fromString(String key) { 
        	return mapFields.get(key); 
        }
	}	
}
