/*
 * Fills a DownloadApkNotification from a JSON object by mapping each key through the private Field
 * enum to one setter. Percentage, SerialNumber, Status and Error are read as ints, and Path is
 * read as text. Serialization goes one way only: toJson writes no fields, so the base class's
 * toJson(T) produces an empty object. The parser must already be on the object's START_OBJECT,
 * which the base class's byte-array entry points arrange by calling nextToken first.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.notifications.DownloadApkNotification;

/**
 * JsonSerializer.
 */
public class DownloadApkNotificationJsonSerializer extends
        JsonSerializer<DownloadApkNotification> {

    /**
     * Each constant carries the exact JSON key it matches, case included. fromString looks keys up
     * by that string, not by the constant's Java name.
     */
    private enum Field {
        Percentage("Percentage"),
        SerialNumber("SerialNumber"),
        Path("Path"),
        Status("Status"),
        Error("Error");

        /**
         * Key is Field name, Value is Field enum.
         */
        private static HashMap<String, Field> mapFields =
                new HashMap<String, DownloadApkNotificationJsonSerializer.Field>();

        static {
            // Runs once when the enum class initializes, after every constant's constructor has
            // set name, so each key string maps to its constant.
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
         * Returns null for a key that has no constant, including a null key.
         */
        public static Field fromString(String key) {
            return mapFields.get(key);
        }
    }

    public DownloadApkNotificationJsonSerializer() {
        super(DownloadApkNotification.class);
    }

    /**
     * The base class instantiates the class given here when it fills empty list or array slots.
     */
    public DownloadApkNotificationJsonSerializer(Class<DownloadApkNotification> clazz) {
        super(clazz);
    }

    @Override
    protected void fromJson(JsonParser parser, DownloadApkNotification result) throws IOException,
            InstantiationException, IllegalAccessException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        JsonToken t;
        while ((t = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            final Field field = Field.fromString(parser.getCurrentName());
            // Advances from the key to its value so the getters below read the value token.
            parser.nextToken();
            if (field != null) {
                switch (field) {
                    case Percentage:
                        result.setPercentage(parser.getIntValue());
                        break;
                    case SerialNumber:
                        result.setSerialNumber(parser.getIntValue());
                        break;
                    case Status:
                        // The JSON key is Status, but its value goes to setDownloadStatus.
                        result.setDownloadStatus(parser.getIntValue());
                        break;
                    case Path:
                        result.setPath(parser.getText());
                        break;
                    case Error:
                        result.setError(parser.getIntValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, DownloadApkNotification obj)
            throws JsonGenerationException, IOException {
        // Nothing we need to do here
    }
}
