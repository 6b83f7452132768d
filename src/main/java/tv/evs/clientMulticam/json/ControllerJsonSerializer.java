/*
 * Converts a Controller to and from a JSON object with five keys, following the same pattern as
 * the clip converter. An enum maps each key to a constant, and toJson writes the keys in a fixed
 * order with BoType fixed at 3. fromJson checks for the opening brace, and fromBoTypeJson then
 * reads keys until the closing brace.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.data.server.Controller;

public class ControllerJsonSerializer extends JsonSerializer<Controller> {
  // Fields of the JSON object that holds a controller.
  private enum Field {
    BoType("BoType"), ObjectId("ObjectId"), ServerId("ServerId"), Number("Number"), Type("Type");

    private String name;

    private Field(String fieldName) {
      name = fieldName;
    }

    public String getFieldName() {
      return name;
    }

    /**
     * Lookup from exact key text to constant, filled once from all five constants; an unknown key
     * gives null.
     */
    private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
    static {
      for (Field field : Field.values()) {
        mapFields.put(field.name, field);
      }
    }

    public static Field fromString(String key) {
      return mapFields.get(key);
    }
  }

  public ControllerJsonSerializer() {
    super(Controller.class);
  }

  @Override
  protected void fromJson(JsonParser parser, Controller result) throws IOException {
    // The parser must be on the controller's START_OBJECT; any other token goes to reportIllegal.
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      reportIllegal(parser, JsonToken.START_OBJECT);
    }
    fromBoTypeJson(parser, result);
  }

  @Override
  protected void toJson(JsonGenerator generator, Controller serializable)
      throws JsonGenerationException, IOException {
    generator.writeNumberField(Field.BoType.getFieldName(), 3);
    generator.writeNumberField(Field.ObjectId.getFieldName(), serializable.getObjectId());
    generator.writeNumberField(Field.ServerId.getFieldName(), serializable.getServerId());
    generator.writeNumberField(Field.Number.getFieldName(), serializable.getNumber());
    generator.writeNumberField(Field.Type.getFieldName(), serializable.getType());
  }

  /**
   * Keys are applied to result as they come, in any order, and fields the JSON does not name keep
   * their current values.
   */
  public void fromBoTypeJson(JsonParser parser, Controller result) throws JsonParseException,
      IOException {
    while (true) {
      JsonToken t = parser.nextToken();
      if (t == JsonToken.END_OBJECT) {
        return;
      } else if (t == JsonToken.FIELD_NAME) {
        Field field = Field.fromString(parser.getCurrentName());
        // Advances to the value token, which the matching case reads as the current token.
        t = parser.nextToken();
        if (field != null) {
          switch (field) {
          case Number:
            result.setNumber(parser.getIntValue());
            break;

          case ObjectId:
            // ObjectId and ServerId are read as long values, while Number and Type are read as
            // int.
            result.setObjectId(parser.getLongValue());
            break;

          case ServerId:
            result.setServerId(parser.getLongValue());
            break;

          case Type:
            result.setType(parser.getIntValue());
            break;

          // BoType has no case, so its value is read past and dropped.
          default:
          }
        }
      } else {
        reportIllegal(parser, JsonToken.FIELD_NAME);
      }
    }
  }
}
