package tv.evs.commons.cache;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @brief This class is used to drive filtering and sorting when Myriad objects
 *        are searched or searched in database as PlayListItems or Clips
 * 
 */
public class QueryCache
{
	/**
	 * String filter
	 */
	private StringBuilder	filterString			= new StringBuilder();

	/**
	 * Orders by string
	 */
	private StringBuilder	orderByString			= new StringBuilder("");

	/**
	 * limit string
	 */
	private StringBuilder	limitString			= new StringBuilder("");

	/**
	 * @brief Create an empty QueryCache <br>
	 */
	public QueryCache()
	{
	}

	/**
	 * @brief Get current filters string
	 * @return filters string
	 */
	public String getFilterString()
	{
		// The filter text has no leading WHERE. Order and limit text are kept in their own
		// builders and never mixed into it.
		return filterString.toString();
	}

	/**
	 * @brief Set filter string
	 * @param filterString
	 *            filters string to set
	 */
	public void setFilterString(String filterString)
	{
		// Replaces the builder, so clauses added afterwards extend the new text. The argument must
		// not be null.
		this.filterString = new StringBuilder(filterString);
	}

	public String getOrderByString()
	{
		return orderByString.toString();
	}

	public void setOrderByString(String orderByString)
	{
		// Replaces the builder. The argument must not be null.
		this.orderByString = new StringBuilder(orderByString);
	}
	/**
	 * @return limit string
	 */
	public String getLimitString()
	{
		return limitString.toString();
	}

	/**
	 * @brief set limit string
	 * @param limitString
	 *            limit string to set
	 */
	public void setLimitString(String limitString)
	{
		this.limitString = new StringBuilder(limitString);
	}
	
	/**
	 * @brief Create a null check filter
	 * @param p_ProperyName
	 *            Property name to filter
	 * @return
	 */
	public QueryCache isNULL(String p_ProperyName)
	{
		// Each filter method appends one parenthesised clause with a leading space and no AND or
		// OR. Clauses from separate QueryCache objects are joined with and, or and not. Property
		// names go in unescaped, so they must be plain column names.
		filterString.append(" (").append(p_ProperyName).append(" ISNULL)");
		return this;
	}

	/**
	 * @brief add a String equality filter on a given clip property
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache equals(String p_ProperyName, String p_Value)
	{
		// Single quotes in the value are doubled, so O'Neil becomes 'O''Neil'. A null value is
		// written as the text null inside quotes, not as SQL NULL; use isNULL for that.
		filterString.append(" (").append(p_ProperyName).append(" = '").append(escapeQuotes(p_Value)).append("')");
		return this;
	}

	/**
	 * @brief add a long equality filter on the given property
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache equals(String p_ProperyName, long p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" = ").append(p_Value).append(")");
		return this;
	}

	public QueryCache equals(String p_ProperyName, int p_Value)
	{
		// Integer values are written in decimal, for example 42 gives " (col = 42)".
		filterString.append(" (").append(p_ProperyName).append(" = ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief add a double equality filter on the given property
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache equals(String p_ProperyName, double p_Value)
	{
		// Doubles use Java's own text form, so very large or very small values appear with an
		// exponent, as in 1.0E10.
		filterString.append(" (").append(p_ProperyName).append(" = ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a boolean filter on the given property
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache equals(String p_ProperyName, boolean p_Value)
	{
		// Booleans are compared as 1 and 0.
		filterString.append(" (").append(p_ProperyName).append(" = ").append(p_Value ? "1)" : "0)");
		return this;
	}

	/**
	 * @brief Add a Date filter on the given property
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache equals(String p_ProperyName, Date p_Value)
	{
		Calendar c = Calendar.getInstance();
		long utcDate = p_Value.getTime() + (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
		filterString.append(" (").append(p_ProperyName).append(" = ").append(utcDate).append(")");
		return this;
	}

	/**
	 * @brief Add a ByteArray filter on the given property
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache equals(String p_ProperyName, byte[] p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" GLOB X'");
		for (int i = 0; i < p_Value.length; ++i)
		{
			byte tmp = p_Value[i];
			filterString.append(String.format("%02X", tmp));
		}
		filterString.append("')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given String property to verify if it's
	 *        less than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThan(String p_ProperyName, String p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" < '").append(escapeQuotes(p_Value)).append("')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given long property to verify if it's
	 *        less than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThan(String p_ProperyName, long p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" < ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given int property to verify if it's
	 *        less than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThan(String p_ProperyName, int p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" < ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given double property to verify if it's
	 *        less than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThan(String p_ProperyName, double p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" < ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given boolean property to verify if it's
	 *        less than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThan(String p_ProperyName, boolean p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" < ").append(p_Value ? "1)" : "0)");
		return this;
	}

	/**
	 * @brief Add a check filter on the given Date property to verify if it's
	 *        less than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThan(String p_ProperyName, Date p_Value)
	{
		Calendar c = Calendar.getInstance();
		long utcDate = p_Value.getTime() + (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
		filterString.append(" (").append(p_ProperyName).append(" < ").append(utcDate).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given String property to verify if it's
	 *        greater than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThan(String p_ProperyName, String p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" > '").append(escapeQuotes(p_Value)).append("')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given long property to verify if it's
	 *        greater than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThan(String p_ProperyName, long p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" > ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given int property to verify if it's
	 *        greater than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThan(String p_ProperyName, int p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" > ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given double property to verify if it's
	 *        greater than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThan(String p_ProperyName, double p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" > ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given boolean property to verify if it's
	 *        greater than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThan(String p_ProperyName, boolean p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" > ").append(p_Value ? "1)" : "0)");
		return this;
	}

	/**
	 * @brief Add a check filter on the given Date property to verify if it's
	 *        greater than the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThan(String p_ProperyName, Date p_Value)
	{
		Calendar c = Calendar.getInstance();
		long utcDate = p_Value.getTime() + (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
		filterString.append(" (").append(p_ProperyName).append(" > ").append(utcDate).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given String property to verify if it's
	 *        less than or equals to the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThanOrEquals(String p_ProperyName, String p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" <= '").append(escapeQuotes(p_Value)).append("'").append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given long property to verify if it's
	 *        less than or equals to the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThanOrEquals(String p_ProperyName, long p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" <= ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given int property to verify if it's
	 *        less than or equals to the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThanOrEquals(String p_ProperyName, int p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" <= ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given double property to verify if it's
	 *        less than or equals to the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThanOrEquals(String p_ProperyName, double p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" <= ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given boolean property to verify if it's
	 *        less than or equals to the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThanOrEquals(String p_ProperyName, boolean p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" <= ").append(p_Value ? "1)" : "0)");
		return this;
	}

	/**
	 * @brief Add a check filter on the given Date property to verify if it's
	 *        less than or equals to the given value
	 * @param p_ProperyName
	 *            Property name
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache lessThanOrEquals(String p_ProperyName, Date p_Value)
	{
		Calendar c = Calendar.getInstance();
		long utcDate = p_Value.getTime() + (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
		filterString.append(" (").append(p_ProperyName).append(" <= ").append(utcDate).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given String property to verify if it's
	 *        greater than or equals to the given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThanOrEquals(String p_ProperyName, String p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" >= '").append(escapeQuotes(p_Value)).append("')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given long property to verify if it's
	 *        greater than or equals to the given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThanOrEquals(String p_ProperyName, long p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" >= ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given int property to verify if it's
	 *        greater than or equals to the given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThanOrEquals(String p_ProperyName, int p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" >= ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given double property to verify if it's
	 *        greater than or equals to the given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThanOrEquals(String p_ProperyName, double p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" >= ").append(p_Value).append(")");
		return this;
	}

	/**
	 * @brief Add a check filter on the given boolean property to verify if it's
	 *        greater than or equals to the given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThanOrEquals(String p_ProperyName, boolean p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" >= ").append(p_Value ? "1)" : "0)");
		return this;
	}

	/**
	 * @brief Add a check filter on the given Date property to verify if it's
	 *        greater than or equals to the given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to compare to
	 * @return
	 */
	public QueryCache greaterThanOrEquals(String p_ProperyName, Date p_Value)
	{
		Calendar c = Calendar.getInstance();
		long utcDate = p_Value.getTime() + (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET));
		filterString.append(" (").append(p_ProperyName).append(" >= ").append(utcDate).append(")");
		return this;
	}

	/**
	 * Doubles single quotes so a value can be used inside a quoted SQL literal
	 * @param val
	 * @return
	 */
	private static String escapeQuotes(String val)
	{
		// Used only for quoted literals in plain comparisons. LIKE and MATCH values go through
		// EscapeString instead.
		return val == null ? null : val.replace("'", "''");
	}
	
	/**
	 * Used to escape a String compatible with sqlite spec
	 * @param val
	 * @return
	 */
	public String EscapeString(String val)
	{

		//Escape char '\' => '\\'
		if (val.contains("\\"))
		{
			// Backslashes are doubled first. If this ran later, the backslashes added before _ and
			// % would be doubled too. For example, a_b becomes a\_b and 50% becomes 50\%.
			val = val.replace("\\", "\\\\");
		}

		//Escape char '_' => '\_'
		if (val.contains("_"))
		{
			val = val.replace("_", "\\_");
		}

		//Escape char '%' => '\%'
		if (val.contains("%"))
		{
			val = val.replace("%", "\\%");
		}	

		//Escape char ''' => ''''
		if (val.contains("'"))
		{
			// Quotes are doubled rather than backslashed, because that is how a single quote is
			// written inside an SQL string literal.
			val = val.replace("'", "''");
		}
		
		return val;
	}

	/**
	 * @brief Add a check filter on the given String property to know if it's
	 *        value contains a given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to search
	 * @return
	 */
	public QueryCache contains(String p_ProperyName, String p_Value)
	{
		// The escaped value relies on ESCAPE '\' so that _ and % in it match literally. For
		// example, "a_b" gives LIKE '%a\_b%' ESCAPE '\'.
		filterString.append(" (").append(p_ProperyName).append(" LIKE '%").append(EscapeString(p_Value)).append("%' ESCAPE '\\')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given String property to know if it's
	 *        value begin by a given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to search
	 * @return
	 */
	public QueryCache beginWith(String p_ProperyName, String p_Value)
	{
		// Prefix match: only a trailing % is added.
		filterString.append(" (").append(p_ProperyName).append(" LIKE '").append(EscapeString(p_Value)).append("%' ESCAPE '\\')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given String property to know if it's
	 *        value end by a given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to search
	 * @return
	 */
	public QueryCache endWith(String p_ProperyName, String p_Value)
	{
		// Suffix match: only a leading % is added.
		filterString.append(" (").append(p_ProperyName).append(" LIKE '%").append(EscapeString(p_Value)).append("' ESCAPE '\\')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given byte[] property to know if it's
	 *        value contains a given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to search
	 * @return
	 */
	public QueryCache contains(String p_ProperyName, byte[] p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" GLOB '*' || X'");
		for (int i = 0; i < p_Value.length; ++i)
		{
			byte tmp = p_Value[i];
			filterString.append(String.format("%02X", tmp));
		}
		filterString.append("' || '*')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given byte[] property to know if it's
	 *        value begin by a given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to search
	 * @return
	 */
	public QueryCache beginWith(String p_ProperyName, byte[] p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" GLOB X'");
		for (int i = 0; i < p_Value.length; ++i)
		{
			byte tmp = p_Value[i];
			filterString.append(String.format("%02X", tmp));
		}
		filterString.append("' || '*')");
		return this;
	}

	/**
	 * @brief Add a check filter on the given byte[] property to know if it's
	 *        value end by a given value
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to search
	 * @return
	 */
	public QueryCache endWith(String p_ProperyName, byte[] p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" GLOB '*' || X'");
		for (int i = 0; i < p_Value.length; ++i)
		{
			byte tmp = p_Value[i];
			filterString.append(String.format("%02X", tmp));
		}
		filterString.append("')");
		return this;
	}
	
	/**
	 * @brief Add a check filter on the given property to verify if it's value
	 *        are in the given inner query
	 * 
	 * @param p_PropertyName
	 *            Name of the property to compare
	 * @param p_DatabaseName
	 *            Name of the table to query on
	 * @param p_PropertyToSelect
	 *            Name of the column to select in inner query
	 * @param p_RequestCache
	 *            Where clause of inner query
	 * @return
	 */
	public QueryCache in(String p_PropertyName, String p_DatabaseName, String p_PropertyToSelect, QueryCache p_RequestCache)
	{
		// A query cannot be nested into itself. Only the inner filter text is copied, as it stands
		// now. Its order and limit parts are ignored, and later changes to it do not reach this
		// query.
		if (p_RequestCache == this)
		{
			throw new InvalidParameterException("Recursive query construction");
		}

		filterString.append(" (").append(p_PropertyName).append(" IN (SELECT ").append(p_PropertyToSelect).append(" FROM ").append(p_DatabaseName)
				.append(" WHERE ").append(p_RequestCache.filterString).append("))");
		return this;
	}

	/**
	 * @brief Add a check filter on the given property to verify if it's value
	 *        are in the given inner query
	 * 
	 * @param p_PropertyName
	 *            Name of the property to compare
	 * @param p_DatabaseName
	 *            Name of the table to query on
	 * @param p_PropertyToSelect
	 *            Name of the column to select in inner query
	 * @return
	 */
	public QueryCache in(String p_PropertyName, String p_DatabaseName, String p_PropertyToSelect)
	{
		// Selects the whole column with no WHERE.
		filterString.append(" (").append(p_PropertyName).append(" IN (SELECT ").append(p_PropertyToSelect).append(" FROM ").append(p_DatabaseName)
				.append("))");
		return this;
	}

	/**
	 * @brief Add a not statement to the filter
	 * @param p_Query
	 *            Filter to not
	 * @return
	 */
	public QueryCache not(QueryCache p_Query)
	{
		if (p_Query == this)
		{
			throw new InvalidParameterException("Recursive query construction");
		}
		// The other filter is inserted as is. Enclose it first if it holds several clauses,
		// otherwise NOT applies only to its first clause.
		filterString.append(" NOT ").append(p_Query.filterString);

		return this;
	}

	/**
	 * @brief Add an and statement to the filter
	 * @param p_Query
	 *            Additionnal filter
	 * @return
	 */
	public QueryCache and(QueryCache p_Query)
	{
		if (p_Query == this)
		{
			throw new InvalidParameterException("Recursive query construction");
		}
		// The other filter's text is copied at call time. AND binds tighter than OR, so use
		// enclose to group mixed chains.
		filterString.append(" AND ").append(p_Query.filterString);
		return this;
	}

	/**
	 * @brief Add an or statement to the filter
	 * @param p_Query
	 *            Additionnal filter
	 * @return
	 */
	public QueryCache or(QueryCache p_Query)
	{
		if (p_Query == this)
		{
			throw new InvalidParameterException("Recursive query construction");
		}
		filterString.append(" OR ").append(p_Query.filterString);
		return this;
	}

	/**
	 * @brief Add a parenthesis around the filter
	 * @return
	 */
	public QueryCache enclose()
	{
		// Wraps everything built so far, for example " (a = 1) OR (b = 2)" becomes "( (a = 1) OR
		// (b = 2))".
		filterString.insert(0, "(").append(")");
		return this;
	}

	/**
	 * @brief Sort rows order by name with given order (ascendant)
	 * @return the QueryCache instance for chained method
	 */
	public QueryCache orderByAsc(String p_PropertyName)
	{
		// append comma between order clause
		if (orderByString != null && orderByString.length() > 0)
		{
			// Terms are comma separated and carry no ORDER BY keyword, so
			// orderByAsc("a").orderByDesc("b") gives "a ASC,b DESC". Earlier calls sort first.
			orderByString.append(",");
		}
		orderByString.append(p_PropertyName).append(" ASC");
		return this;
	}

	/**
	 * @brief Sort rows order by name with given order (descendant)
	 * @return the QueryCache instance for chained method
	 */
	public QueryCache orderByDesc(String p_PropertyName)
	{
		// append comma between order clause
		if (orderByString != null && orderByString.length() > 0)
		{
			orderByString.append(",");
		}
		orderByString.append(p_PropertyName).append(" DESC");

		return this;
	}

	/**
	 * @brief Append a limit clause to the request
	 * @param p_Limit
	 *            Max number of rows the request must return
	 * @param p_Offset
	 *            Index of the first row to return
	 * @return the QueryCache instance for chained method
	 */
	public QueryCache limit(int p_Limit, int p_Offset)
	{
		// Each call appends another clause, so call it once per query. limit(20, 40) gives " LIMIT
		// 20 OFFSET 40", with the keyword included, unlike the order text.
		limitString.append(" LIMIT ").append(p_Limit).append(" OFFSET ").append(p_Offset);

		return this;
	}

	/**
	 * @brief Tells if the filter string is empty or not
	 * @return true if the filter string has length greater than 0
	 */
	public boolean hasFilter()
	{
		// True once any text is present, even text that is only parentheses.
		return filterString.length() > 0;
	}

	/**
	 * @brief Tells if the order by string is empty or not
	 * @return true if the order by string has length greater than 0
	 */
	public boolean hasOrderBy()
	{
		return orderByString.length() > 0;
	}

	/**
	 * @brief Add a check filter on the given property to verify if it's
	 *        value is in the given list
	 * 
	 * @param p_PropertyName
	 *            Name of the property to compare
	 * @param p_list
	 *            Values to match

	 * @return
	 */
	public QueryCache in(String p_PropertyName, ArrayList<Integer> p_list)
	{
		filterString.append(" (").append(p_PropertyName).append(" IN (");

		// Values are comma separated with none after the last, so [1, 2, 3] gives " (id IN
		// (1,2,3))". An empty list gives IN (), which matches no row in SQLite.
		for (int i = 0; i < p_list.size(); i++)
		{
			if (i == p_list.size() -1)
			{
				filterString.append(p_list.get(i));
			}
			else
			{
				filterString.append(String.valueOf(p_list.get(i)) + ",");
			}
		}

		filterString.append("))");

		return this;
	}
	
	/**
	 * Used to match a string from where clause escaped or not.
	 * @param p_ProperyName
	 *            Property name to compare
	 * @param p_Value
	 *            Value to search
	 * @return
	 */
	public QueryCache match(String p_ProperyName, String p_Value)
	{
		filterString.append(" (").append(p_ProperyName).append(" MATCH '").append(EscapeString(p_Value)).append("')");
		return this;
	}
}
