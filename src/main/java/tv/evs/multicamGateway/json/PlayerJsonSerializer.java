/*
 * Reads and writes a Player as a JSON object by delegating to a ChannelJsonSerializer, and this
 * class adds only a BoType number on output. fromJson checks for the opening brace. fromBoTypeJson
 * then hands every member name, with the parser still on that name, to the channel serializer's
 * parseContent until the closing brace. toJson writes BoType followed by the channel members into
 * the current object.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.data.channels.Player;

public class PlayerJsonSerializer extends JsonSerializer<Player> {

    private ChannelJsonSerializer channelJsonSerializer;

    {
        // One ChannelJsonSerializer per instance, created before the constructor runs and shared
        // by reading and writing.
        channelJsonSerializer = new ChannelJsonSerializer();
    }

    public PlayerJsonSerializer() {
        super(Player.class);
    }

    @Override
    protected void fromJson(JsonParser jsonParser, Player object) throws IOException {
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(jsonParser, JsonToken.START_OBJECT);
        }

        fromBoTypeJson(jsonParser, object);
    }

    public void fromBoTypeJson(JsonParser jsonParser, Player object) throws JsonParseException, IOException {
        JsonToken currentToken;
        while (true) {
            currentToken = jsonParser.nextToken();
            if (currentToken == JsonToken.END_OBJECT) {
                break;
            }
            if (currentToken != JsonToken.FIELD_NAME) {
                reportIllegal(jsonParser, JsonToken.FIELD_NAME);
            }

            // Every member, known or not, goes to parseContent. It must consume the member's value
            // so that the next nextToken lands on the following name or the closing brace.
            this.channelJsonSerializer.parseContent(jsonParser, object);
        }
    }

    /**
     * Supplies only the BoType member name used by toJson. Reading never looks names up here.
     */
    private enum Field {
        BoType("BoType");

        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        static {
            for (Field field : Field.values()) {
                mapFields.put(field.getFieldName(), field);
            }
        }

        /** the string id of the enum */
        private String name;

        Field(String pName) {
            this.name = pName;
        }

        public String getFieldName() {
            return this.name;
        }

        public static Field fromString(String pStr) {
            return mapFields.get(pStr);
        }
    }

    @Override
    protected void toJson(JsonGenerator jsonGenerator, Player object) throws JsonGenerationException, IOException {

        // BoType is written first, with the fixed value 16, before any channel member.
        jsonGenerator.writeNumberField(Field.BoType.getFieldName(), 16);

        this.channelJsonSerializer.toJson(jsonGenerator, object);
    }

}
