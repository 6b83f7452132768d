/*
 * Maps a QueryCache to and from a flat JSON object with four fields: a filter string, an order-by
 * string, an order-by item count and a limit string. fromJson walks the object one name/value pair
 * at a time and routes each known name to its setter. toJson writes the same four names in a fixed
 * order, so its output uses the names fromJson looks for.
 */
package tv.evs.clientMulticam.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.clientMulticam.cache.QueryCache;

public class QueryCacheJsonSerializer extends JsonSerializer<QueryCache> {

    public static final String TAG = "QueryCacheJsonSerializer";

    public QueryCacheJsonSerializer() {
        super(QueryCache.class);
    }

    @Override
    protected void fromJson(JsonParser parser, QueryCache result) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            reportIllegal(parser, JsonToken.START_OBJECT);
        }
        // Each pass expects a field name, resolves it through the enum, then steps onto its value;
        // the loop ends on the object's END_OBJECT and leaves the parser there.
        for (;;) {
            JsonToken t = parser.nextToken();
            if (t == JsonToken.END_OBJECT) {
                return;
            }
            if (t != JsonToken.FIELD_NAME) {
                reportIllegal(parser, JsonToken.FIELD_NAME);
            }
            // Null for a name with no matching constant; the switch is then skipped and no setter
            // runs for that pair.
            QueryCacheField field = QueryCacheField.fromString(parser.getCurrentName());
            // Moves from the field name to its value, so getText and getIntValue read the value
            // and not the name.
            parser.nextToken();
            
            if (field != null) {
                switch (field) {
                    case FilterString:
                        result.setFilterString(parser.getText());
                        break;
                        
                    case OrderByString:
                        result.setOrderByString(parser.getText());
                        break;
                        
                    case OrderByItemCount:
                        // Jackson throws here if the value is not numeric or does not fit in an
                        // int.
                        result.setOrderByItemCount(parser.getIntValue());
                        break;
                        
                    case LimitString:
                        result.setLimitString(parser.getText());
                        break;
                        
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void toJson(JsonGenerator generator, QueryCache queryCache) throws JsonGenerationException, IOException {
        generator.writeStringField(QueryCacheField.FilterString.getFieldName(), queryCache.getFilterString());
        generator.writeStringField(QueryCacheField.OrderByString.getFieldName(), queryCache.getOrderByString());
        generator.writeNumberField(QueryCacheField.OrderByItemCount.getFieldName(), queryCache.getOrderByItemCount());
        generator.writeStringField(QueryCacheField.LimitString.getFieldName(), queryCache.getLimitString());
    }

    private enum QueryCacheField {
        
        FilterString("FilterString"),
        OrderByString("OrderByString"),
        OrderByItemCount("OrderByItemCount"),
        LimitString("LimitString");

        /**
         * Filled in the static block because an enum constructor cannot reach the enum's own
         * static fields; keyed by the JSON name, so "LimitString" maps to LimitString and any
         * other spelling maps to null.
         */
        private static HashMap<String, QueryCacheField> mapFields = new HashMap<String, QueryCacheField>();

        static {
            for (QueryCacheField field : QueryCacheField.values()) {
                mapFields.put(field.name, field);
            }
        }
        private String name;

        QueryCacheField(String fieldName) {
            this.name = fieldName;
        }

        public String getFieldName() {
            return name;
        }

        public static QueryCacheField fromString(String key) {
            return mapFields.get(key);
        }
    }
}
