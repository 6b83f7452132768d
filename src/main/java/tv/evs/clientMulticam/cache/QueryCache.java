package tv.evs.clientMulticam.cache;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Date;

/**
 * Query Cache element for Object query
 */
public class QueryCache {

    /* Filter */
    private StringBuilder filterString = new StringBuilder();

    /* OrderBy */
    private StringBuilder orderByString = new StringBuilder("");
    /**
     * Counts the entries in orderByString so that orderByAsc and orderByDesc know when to add a
     * comma. setOrderByString does not change this count, so after replacing the text the caller
     * sets a matching count with setOrderByItemCount.
     */
    private int orderByItemCount = 0;

    /* Limit */
    private StringBuilder limitString = new StringBuilder("");

    /**
     * @return filterstring : Filter of query.
     */
    public String getFilterString() {
        return filterString.toString();
    }

    /**
     * Set a filter query.
     * 
     * @param filterString : Filter to apply in a query in order to filter the query results.
     */
    public void setFilterString(final String filterString) {
        // Replaces the whole filter. A null argument throws NullPointerException from the
        // StringBuilder constructor. An empty string makes hasFilter() return false.
        this.filterString = new StringBuilder(filterString);
    }

    /**
     * @return orderBy item for a filter's query.
     */
    public String getOrderByString() {
        return orderByString.toString();
    }

    /**
     * Set the orderBy item for a filter's query.
     * 
     * @param orderByString : OrderBy item for a filter's query.
     */
    public void setOrderByString(final String orderByString) {
        this.orderByString = new StringBuilder(orderByString);
    }

    /**
     * Getter for the number of orderBy item for a filter's query.
     * 
     * @return number of orderBy item for a filter's query.
     */
    public int getOrderByItemCount() {
        return orderByItemCount;
    }

    /**
     * Set number of orderby item.
     * 
     * @param orderByItemCount : number of orderby item in a query.
     */
    public void setOrderByItemCount(final int orderByItemCount) {
        this.orderByItemCount = orderByItemCount;
    }

    /**
     * @return LimitString for a query.
     */
    public String getLimitString() {
        return limitString.toString();
    }

    /**
     * Set the LimitString for a query.
     * 
     * @param limitString : LIMIT/OFFSET clause of a query.
     */
    public void setLimitString(final String limitString) {
        this.limitString = new StringBuilder(limitString);
    }

    /**
     * Filter Expression : The value of this clip's property must be NULL.
     * 
     * @param columnName : Clip Property
     * @return QueryCache object
     */
    public QueryCache isNULL(final String columnName) {
        // Every filter method appends one term with a leading space and no joining operator. A
        // second call on the same instance therefore puts two terms side by side. Build each
        // condition in its own QueryCache and combine them with and() or or().
        this.filterString.append(" ").append(columnName).append(" ISNULL");
        return this;
    }

    /**
     * Filter Expression : The value of this clip's property must be equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     * @return QueryCache object
     */
    public QueryCache equals(final String columnName, final String _obj) {
        // Single quotes are doubled so the value stays inside the SQL literal: O'Neil becomes
        // 'O''Neil'. A null value is rendered by String.valueOf as the text 'null', not SQL NULL;
        // use isNULL for a NULL test.
        this.filterString.append(" ").append(columnName).append(" = '").append(String.valueOf(_obj).replace("'", "''")).append("'");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     * @return QueryCache object
     */
    public QueryCache equals(final String columnName, long _obj) {
        // Numbers are written unquoted, as their Java decimal text.
        this.filterString.append(" ").append(columnName).append(" = ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     * @return QueryCache object
     */
    public QueryCache equals(final String columnName, int _obj) {
        this.filterString.append(" ").append(columnName).append(" = ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     * @return QueryCache object
     */
    public QueryCache equals(final String columnName, double _obj) {
        this.filterString.append(" ").append(columnName).append(" = ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     * @return QueryCache object
     */
    public QueryCache equals(final String columnName, boolean _obj) {
        // Booleans are written as 1 for true and 0 for false. The ordering variants below use the
        // same mapping, so false sorts below true.
        this.filterString.append(" ").append(columnName).append(" = ").append(_obj ? "1" : "0");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param obj : value for compare
     * @return QueryCache object
     */
    public QueryCache equals(final String columnName, Date obj) {

        // timestamp Local is passed as UTC timestamp
        Calendar cal = Calendar.getInstance();
        long time = obj.getTime() + (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
        
        this.filterString.append(" ").append(columnName).append(" = ").append(time);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be equal to the specified value.
     * 
     * @param columnName      : Clip Property
     * @param obj             : value for compare
     * @return QueryCache object
     */
    public QueryCache equals(final String columnName, byte[] obj) {
        
        this.filterString.append(" ").append(columnName).append(" GLOB X'");
        for(int i=0; i<obj.length; i++) {
            byte b = obj[i];
            filterString.append(String.format("%02X",b));
        }
        this.filterString.append("'");
        
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThan(final String columnName, final String _obj) {
        // The value is quoted the same way as in equals, so the comparison is between texts and
        // text ordering applies: '10' < '9'.
        this.filterString.append(" ").append(columnName).append(" < '").append(String.valueOf(_obj).replace("'", "''")).append("'");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThan(final String columnName, long _obj) {
        this.filterString.append(" ").append(columnName).append(" < ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThan(final String columnName, int _obj) {
        this.filterString.append(" ").append(columnName).append(" < ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThan(final String columnName, double _obj) {
        this.filterString.append(" ").append(columnName).append(" < ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThan(final String columnName, boolean _obj) {
        this.filterString.append(" ").append(columnName).append(" < ").append(_obj ? "1" : "0");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower than the specified value.
     * 
     * @param columnName : Clip Property
     * @param obj : value for compare
     */
    public QueryCache lessThan(final String columnName, Date obj) {
        // timestamp Local is passed as UTC timestamp
        Calendar cal = Calendar.getInstance();
        long time = obj.getTime() + (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
        this.filterString.append(" ").append(columnName).append(" < ").append(time);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThan(final String columnName, final String _obj) {
        this.filterString.append(" ").append(columnName).append(" > '").append(String.valueOf(_obj).replace("'", "''")).append("'");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThan(final String columnName, long _obj) {
        this.filterString.append(" ").append(columnName).append(" > ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThan(final String columnName, int _obj) {
        this.filterString.append(" ").append(columnName).append(" > ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThan(final String columnName, double _obj) {
        this.filterString.append(" ").append(columnName).append(" > ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater than the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThan(final String columnName, boolean _obj) {
        this.filterString.append(" ").append(columnName).append(" > ").append(_obj ? "1" : "0");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater than the specified value.
     * 
     * @param columnName : Clip Property
     * @param obj : value for compare
     */
    public QueryCache greaterThan(final String columnName, Date obj) {
        // timestamp Local is passed as UTC timestamp
        Calendar cal = Calendar.getInstance();
        long time = obj.getTime() + (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
        this.filterString.append(" ").append(columnName).append(" > ").append(time);
        return this;
    }
    
    
    /**
     * Filter Expression : The value of this clip's property must be lower or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThanOrEquals(final String columnName, final String _obj) {
        this.filterString.append(" ").append(columnName).append(" <= '").append(String.valueOf(_obj).replace("'", "''")).append("'");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThanOrEquals(final String columnName, long _obj) {
        this.filterString.append(" ").append(columnName).append(" <= ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThanOrEquals(final String columnName, int _obj) {
        this.filterString.append(" ").append(columnName).append(" <= ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThanOrEquals(final String columnName, double _obj) {
        this.filterString.append(" ").append(columnName).append(" <= ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache lessThanOrEquals(final String columnName, boolean _obj) {
        this.filterString.append(" ").append(columnName).append(" <= ").append(_obj ? "1" : "0");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be lower or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param obj : value for compare
     */
    public QueryCache lessThanOrEquals(final String columnName, Date obj) {
        // timestamp Local is passed as UTC timestamp
        Calendar cal = Calendar.getInstance();
        long time = obj.getTime() + (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
        this.filterString.append(" ").append(columnName).append(" <= ").append(time);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThanOrEquals(final String columnName, final String _obj) {
        this.filterString.append(" ").append(columnName).append(" >= '").append(String.valueOf(_obj).replace("'", "''")).append("'");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThanOrEquals(final String columnName, final long _obj) {
        this.filterString.append(" ").append(columnName).append(" >= ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThanOrEquals(final String columnName, int _obj) {
        this.filterString.append(" ").append(columnName).append(" >= ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThanOrEquals(final String columnName, double _obj) {
        this.filterString.append(" ").append(columnName).append(" >= ").append(_obj);
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     */
    public QueryCache greaterThanOrEquals(final String columnName, boolean _obj) {
        this.filterString.append(" ").append(columnName).append(" >= ").append(_obj ? "1" : "0");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must be greater or equal to the specified value.
     * 
     * @param columnName : Clip Property
     * @param obj : value for compare
     */
    public QueryCache greaterThanOrEquals(final String columnName, Date obj) {
        // timestamp Local is passed as UTC timestamp
        Calendar cal = Calendar.getInstance();
        long time = obj.getTime() + (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
        this.filterString.append(" ").append(columnName).append(" >= ").append(time);
        return this;
    }

    /**
     * Escape Special characters of text.
     * 
     * @param text : text input
     * @return text      : text output
     */
    public String EscapeString(final String text) {
        // Order matters here. Backslashes are doubled first, so the backslashes added for _ and %
        // are not doubled again; for example, 50%_a becomes 50\%\_a. Quotes are doubled last for
        // the SQL literal, and since they are not LIKE wildcards they get no backslash. Null text
        // throws NullPointerException.
        String result = text;
        if (result.contains("\\")) {
            result = result.replace("\\", "\\\\");
        }
        if (result.contains("_")) {
            result = result.replace("_", "\\_");
        }
        if (result.contains("%")) {
            result = result.replace("%", "\\%");
        }
        if (result.contains("'")) {
            result = result.replace("'", "''");
        }

        return result;
    }

    /**
     * Filter Expression : The value of this clip's property must contains the specified value. This filter is CASE INSENSITIVE.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     * @return QueryCache object
     */
    public QueryCache contains(final String columnName, final String _obj) {
        // The escaped value sits between % wildcards. ESCAPE '\' makes the backslashes added by
        // EscapeString match _ and % literally.
        this.filterString.append(" ").append(columnName).append(" LIKE '%").append(EscapeString(_obj)).append("%' ESCAPE '\\'");
        return this;
    }

    /**
     * Filter Expression : The value of this clip's property must begin with the specified value. This filter is CASE INSENSITIVE.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     * @return QueryCache object
     */
    public QueryCache beginWith(final String columnName, final String _obj) {
        // Only a trailing % is added, so the filter matches values that start with the text.
        this.filterString.append(" ").append(columnName).append(" LIKE '").append(EscapeString(_obj)).append("%' ESCAPE '\\'");
        return this;
    }

    /**
     * Filter Expression : The value of this clip's property must end with the specified value. This filter is CASE INSENSITIVE.
     * 
     * @param columnName : Clip Property
     * @param _obj : value for compare
     * @return QueryCache object
     */
    public QueryCache endWith(final String columnName, final String _obj) {
        // Only a leading % is added, so the filter matches values that end with the text.
        this.filterString.append(" ").append(columnName).append(" LIKE '%").append(EscapeString(_obj)).append("' ESCAPE '\\'");
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must contains the specified value.
     * 
     * @param columnName      : Clip Property
     * @param obj             : value for compare
     * @return QueryCache object
     */
    public QueryCache contains(final String columnName, byte[] obj) {
        
        this.filterString.append(" ").append(columnName).append(" GLOB '*' || X'");
        for(int i=0; i<obj.length; i++) {
            byte b = obj[i];
            filterString.append(String.format("%02X",b));
        }
        this.filterString.append("' || '*'");
        
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must begin with the specified value.
     * 
     * @param columnName     : Clip Property
     * @param obj            : value for compare
     * @return QueryCache object
     */
    public QueryCache beginWith(final String columnName, byte[] obj) {
        
        this.filterString.append(" ").append(columnName).append(" GLOB X'");
        for(int i=0; i<obj.length; i++) {
            byte b = obj[i];
            filterString.append(String.format("%02X",b));
        }
        this.filterString.append("' || '*'");
        
        return this;
    }
    
    /**
     * Filter Expression : The value of this clip's property must end with the specified value.
     * 
     * @param columnName       : Clip Property
     * @param obj              : value for compare
     * @return QueryCache object
     */
    public QueryCache endWith(final String columnName, byte[] obj) {
        
        this.filterString.append(" ").append(columnName).append(" GLOB '*' || X'");
        for(int i=0; i<obj.length; i++) {
            byte b = obj[i];
            filterString.append(String.format("%02X",b));
        }
        this.filterString.append("'");
        
        return this;
    }

    /**
     * Filter Expression : This property must be in a specific objectList.
     * 
     * @param columnName : client's model property that'll be used in the expression filter
     * @param tableName : name of table 
     * @param columnTable : column table used to compare with the property columnName of the current object
     * @param filter : filter's object
     * @return QueryCache object
     */
    public QueryCache in(final String columnName, final String tableName, final String columnTable, final QueryCache filter) {

        // Passing this instance would make the builder append its own text while that text is
        // being extended, so it is rejected.
        if (filter == this) {
            throw new InvalidParameterException("Recursive query construction");
        }

        // The filter's current text is copied here, so later changes to that filter do not affect
        // this query.
        this.filterString.append(" ").append(columnName).append(" IN (SELECT ").append(columnTable).append(" FROM ").append(tableName).append(" WHERE ").append(filter.filterString).append(")");
        return this;
    }

    /**
     * Filter Expression : This property must be in a specific objectList.
     * 
     * @param columnName : client's model property that'll be used in the expression filter
     * @param tableName : name of table 
     * @param columnTable : column table used to compare with the property columnName of the current object
     * @return QueryCache object
     */
    public QueryCache in(final String columnName, final String tableName, final String columnTable) {

        // There is no WHERE clause, so the subquery selects columnTable from every row of
        // tableName.
        this.filterString.append(" ").append(columnName).append(" IN (SELECT ").append(columnTable).append(" FROM ").append(tableName).append(")");
        return this;
    }

    /**
     * Filter Expression : NOT expression.
     * 
     * @param filter : filter's object
     * @return QueryCache object
     */
    public QueryCache not(final QueryCache filter) {
        if (filter == this) {
            throw new InvalidParameterException("Recursive query construction");
        }

        // Nothing joins the NOT term to text already in this filter. On a non-empty filter,
        // combine the two through and() or or().
        this.filterString.append(" NOT (").append(filter.filterString).append(")");
        return this;
    }

    /**
     * AND filter operator
     * 
     * @param filter : filter's object
     * @return QueryCache object
     */
    public QueryCache and(final QueryCache filter) {
        // Combining a filter with itself is rejected, since the builder would read its own text
        // while inserting into it.
        if (filter == this) {
            throw new InvalidParameterException("Recursive query construction");
        }
        // The existing filter is wrapped in parentheses before the other is added. For example, "
        // a = 1" and " b = 2" give " ( a = 1) AND ( b = 2)". Chained calls therefore nest left to
        // right, and grouping never depends on SQL precedence between AND and OR.
        this.filterString.insert(0, " (").append(") AND (").append(filter.filterString).append(")");
        return this;
    }

    /**
     * OR filter Operator
     * 
     * @param filter : filter's object
     * @return QueryCache object
     */
    public QueryCache or(final QueryCache filter) {
        if (filter == this) {
            throw new InvalidParameterException("Recursive query construction");
        }
        // This uses the same wrapping as and(): " a = 1" or " b = 2" gives "( a = 1) OR ( b = 2)".
        this.filterString.insert(0, "(").append(") OR (").append(filter.filterString).append(")");
        return this;
    }

    /**
     * OrderBy ASC operator
     * 
     * @param columnName : clip property name
     * @return QueryCache object
     */
    public QueryCache orderByAsc(final String columnName) {
        // A comma goes only between entries: orderByAsc("a") then orderByDesc("b") gives "a ASC,b
        // DESC". Earlier calls are the primary sort keys.
        if (orderByItemCount > 0) {
            this.orderByString.append(",");
        }

        this.orderByString.append(columnName).append(" ASC");
        orderByItemCount++;
        return this;
    }

    /**
     * OrderBy DESC operator
     * 
     * @param columnName : clip property name
     * @return QueryCache object
     */
    public QueryCache orderByDesc(final String columnName) {
        if (orderByItemCount > 0) {
            this.orderByString.append(",");
        }
        this.orderByString.append(columnName).append(" DESC");
        orderByItemCount++;
        return this;
    }

    /**
     * Limit of result requested.
     * 
     * @param limit : limit of result requested.
     * @param offset : offset in the working table
     * @return QueryCache object
     */
    public QueryCache limit(final int limit, final int offset) {
        // The clause is appended, not replaced: limit(20, 40) adds " LIMIT 20 OFFSET 40". Use
        // setLimitString to replace earlier text.
        this.limitString.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return this;
    }

    /**
     * @return true if there is filter in request.
     */
    public boolean hasFilter() {
        // This tests the length, so a filter set to an empty string counts as no filter.
        return filterString.length() > 0;
    }

    /**
     * @return true if orderby operator is used in request.
     */
    public boolean hasOrderBy() {
        // This tests the text itself, not orderByItemCount.
        return orderByString.length() > 0;
    }

}
