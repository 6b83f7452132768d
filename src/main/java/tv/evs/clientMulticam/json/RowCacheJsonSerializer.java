/*
 * Loads one row of a RowCache from a JSON object whose field names are column names, and picks the
 * typed setter from the JSON token of each value. Strings, numbers, booleans and null are stored;
 * any other token, such as a nested object or array, is skipped whole.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.RowCache;

public class RowCacheJsonSerializer extends JsonSerializer<RowCache> {
    
    public static final String TAG = "RowCacheJSsonSerializer";

    public RowCacheJsonSerializer() {
        super(RowCache.class);
    }

    @Override
    protected void fromJson(JsonParser parser, RowCache result) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }

        for (;;) {
            JsonToken t = parser.nextToken();
            if (t == JsonToken.END_OBJECT) {
                //end of row
                return;
            }
            
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            
            // Any name is taken as a column; there is no fixed field list, and a repeated name
            // calls its setter again.
            String columnName = parser.getCurrentName();
            t = parser.nextToken();
            
            // The value token picks the setter: for {"id":7,"score":1.5,"name":"A","tags":[1]} the
            // calls are setLong("id",7), setDouble("score",1.5) and setString("name","A"), and
            // tags is skipped up to its closing bracket.
            switch (t) {
                case VALUE_FALSE:
                    result.setBoolean(columnName, false);
                    break;
                    
                case VALUE_NULL:
                    result.setNull(columnName);
                    break;
                    
                case VALUE_NUMBER_FLOAT:
                    result.setDouble(columnName, parser.getDoubleValue());
                    break;
                    
                case VALUE_NUMBER_INT:
                    // Integers are read as long, so values beyond int range are kept; a value
                    // beyond long range makes Jackson throw.
                    result.setLong(columnName, parser.getLongValue());
                    break;
                    
                case VALUE_STRING:
                    result.setString(columnName, parser.getText());
                    break;
                    
                case VALUE_TRUE:
                    result.setBoolean(columnName, true);
                    break;
                
                default:
                    parser.skipChildren();
                    break;
            }
        }
    }

    @Override
    //TODO to implement
    protected void toJson(JsonGenerator generator, RowCache obj) throws JsonGenerationException, IOException {
        EvsLog.d(TAG, "Row cache to json not implemented");
    }
}
