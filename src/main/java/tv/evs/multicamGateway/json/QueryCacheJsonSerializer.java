/*
 * Reads and writes a QueryCache as a JSON object with three string members: filter, order-by and
 * limit. fromJson needs the parser on the opening brace. It then reads name-value pairs until the
 * closing brace, storing each known member's text through its setter. toJson writes the same three
 * members in a fixed order.
 */
package tv.evs.multicamGateway.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import tv.evs.commons.cache.QueryCache;

public class QueryCacheJsonSerializer extends JsonSerializer<QueryCache> {

	public static final String TAG = "QueryCacheJsonSerializer";

	public QueryCacheJsonSerializer() {
		super(QueryCache.class);
	}

	@Override
	protected void fromJson(final JsonParser jsonParser, final QueryCache object) throws IOException {
		if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
			reportIllegal(jsonParser, JsonToken.START_OBJECT);

		JsonToken currentToken;
		while(true) {
			currentToken = jsonParser.nextToken();
			if(currentToken == JsonToken.END_OBJECT)
				break;
			if(currentToken != JsonToken.FIELD_NAME)
				reportIllegal(jsonParser, JsonToken.FIELD_NAME);

			// An exact, case-sensitive lookup. Unknown names give null and their token is passed
			// over.
			QueryCacheField field = QueryCacheField.fromString(jsonParser.getCurrentName());
			// Steps onto the value so that getText returns it rather than the member name.
			jsonParser.nextToken();
			if(field == null)
				continue;
			switch(field) {
				case FilterString:
					// getText returns the token's text, so a number given for a member, such as
					// 10, is stored as the string "10".
					object.setFilterString(jsonParser.getText());
					break;
				case OrderByString:
					object.setOrderByString(jsonParser.getText());
					break;
				case LimitString:
					object.setLimitString(jsonParser.getText());
					break;
			}
		}
	}

	private static enum QueryCacheField {
		FilterString("FilterString"),
		OrderByString("OrderByString"),
		LimitString("LimitString");

		/**
		 * Built once at class load and keyed by the JSON member name.
		 */
		private static HashMap<String, QueryCacheField> mapFields = new HashMap<String, QueryCacheField>();
		static {
			for(QueryCacheField field : QueryCacheField.values())
				mapFields.put(field.getFieldName(), field);
		}
		/** the string id of the enum */
		private String name;

		QueryCacheField(String pName) {
			this.name = pName;
		}

		public String getFieldName() {
			return this.name;
		}

		public static QueryCacheField fromString(String pStr) {
			return mapFields.get(pStr);
		}

	}

	@Override
	protected void toJson(final JsonGenerator jsonGenerator, final QueryCache object) throws JsonGenerationException, IOException {
		// All three members are written in this order. Jackson writes a null string as JSON null.
		jsonGenerator.writeStringField(QueryCacheField.FilterString.getFieldName(), object.getFilterString());
		jsonGenerator.writeStringField(QueryCacheField.OrderByString.getFieldName(), object.getOrderByString());
		jsonGenerator.writeStringField(QueryCacheField.LimitString.getFieldName(), object.getLimitString());
	}

}
