/*
 * Fills a DownloadApkNotification from a JSON object of download progress fields: Percentage,
 * SerialNumber, Status and Error as integers, and Path as text. fromJson requires the parser to
 * start on START_OBJECT. It then reads name/value pairs until the matching END_OBJECT, applies
 * each recognised key through the Field lookup, and applies nothing for keys it does not know.
 * toJson writes no fields, so the base class's toJson wrappers produce an empty object for each
 * notification.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.multicamGateway.notifications.DownloadApkNotification;

/**
 * The DownloadApkNotification JSON Serializer.
 * 
 */
public class DownloadApkNotificationJsonSerializer extends JsonSerializer<DownloadApkNotification> {

    /**
     * JSON field names used to parse a download APK notification.
     * 
     */
    private static enum Field {
        
        Percentage("Percentage"),
        
        SerialNumber("SerialNumber"),
        
        Path("Path"),
        
        Status("Status"),
        
        Error("Error");
        /**
         * Maps each JSON key to its constant, filled once in the static block. fromString returns
         * null for keys not in the enum.
         */
        private static HashMap<String, Field> mapFields = new HashMap<String, Field>();
        
        static {
            Field[] fields = values();
            for (Field f : fields) {
                mapFields.put(f.name, f);
            }
        }
        private String name;
        
        Field(String fieldName) {
            this.name = fieldName;
        }
        
        public String getFieldName() {
            return name;
        }
        public static Field fromString(String text) {
            return mapFields.get(text);
        }
    }

    public DownloadApkNotificationJsonSerializer() {
        super(DownloadApkNotification.class);
    }

    /**
     * Passes the given class to the base, which calls newInstance on it to create notifications
     * when parsing a JSON array into a list or array.
     */
    public DownloadApkNotificationJsonSerializer(Class<DownloadApkNotification> clazz) {
        super(clazz);
    }
    
    @Override
    protected void fromJson(JsonParser parser, DownloadApkNotification notification) throws IOException, InstantiationException, IllegalAccessException {
        // Start of our notification object
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            // reportIllegal always throws IllegalStateException, which ends the parse before any
            // field is read. The base entry points catch and log it.
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        JsonToken token;
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            if (token != JsonToken.FIELD_NAME) {
                // A token other than a field name here throws, so fields already applied earlier
                // in the loop stay on the notification.
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }

            Field field = Field.fromString(parser.getCurrentName());
            // Reads the key before this step, because after nextToken the current token is the
            // value that getIntValue and getText read.
            parser.nextToken();

            if (field != null) {
                switch (field) {
                    case Percentage:
                        notification.setPercentage(parser.getIntValue());
                        break;
                    case SerialNumber:
                        notification.setSerialNumber(parser.getIntValue());
                        break;
                    case Status:
                        // The Status key feeds setDownloadStatus, not a setter named after the
                        // key.
                        notification.setDownloadStatus(parser.getIntValue());
                        break;
                    case Path:
                        notification.setPath(parser.getText());
                        break;
                    case Error:
                        // The Error key is stored through setErrorCode as an integer.
                        notification.setErrorCode(parser.getIntValue());
                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator jsonGen, DownloadApkNotification notification) throws JsonGenerationException, IOException {
        // Notifications are only received, never serialized
    }

}
