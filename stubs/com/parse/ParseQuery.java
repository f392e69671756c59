// Stand-in for the Parse SDK (the game's server): a query over one class of the in-memory store (see Parse).
package com.parse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ParseQuery
{
	private final String className;
	private final List<Predicate<Map<String, Object>>> conditions = new ArrayList<>();
	private Comparator<Map<String, Object>> order;
	private int limit = 100;
	private int skip = 0;

	public ParseQuery(String className)
	{
		this.className = className;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int compare(Object a, Object b)
	{
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return ((Comparable) a).compareTo(b);
	}

	private static boolean comparable(Object a, Object b)
	{
		return a != null && b != null && (a instanceof Number && b instanceof Number || a.getClass() == b.getClass());
	}

	public ParseQuery whereEqualTo(String key, Object value)
	{
		conditions.add(row -> comparable(row.get(key), value) ? compare(row.get(key), value) == 0 : value == null && row.get(key) == null);
		return this;
	}

	public ParseQuery whereGreaterThan(String key, Object value)
	{
		conditions.add(row -> comparable(row.get(key), value) && compare(row.get(key), value) > 0);
		return this;
	}

	public ParseQuery whereLessThan(String key, Object value)
	{
		conditions.add(row -> comparable(row.get(key), value) && compare(row.get(key), value) < 0);
		return this;
	}

	public ParseQuery whereStartsWith(String key, String prefix)
	{
		conditions.add(row -> row.get(key) instanceof String && ((String) row.get(key)).startsWith(prefix));
		return this;
	}

	public ParseQuery orderByAscending(String key)
	{
		order = (a, b) -> a.get(key) == null || b.get(key) == null ? 0 : compare(a.get(key), b.get(key));
		return this;
	}

	public ParseQuery orderByDescending(String key)
	{
		orderByAscending(key);
		order = order.reversed();
		return this;
	}

	/**
	 * Any value is kept as given, whereas the Parse server caps the limit at 1000.
	 */
	public ParseQuery setLimit(int newLimit)
	{
		limit = newLimit;
		return this;
	}

	public ParseQuery setSkip(int newSkip)
	{
		skip = newSkip;
		return this;
	}

	private List<Map<String, Object>> matches()
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		synchronized (Parse.tables)
		{
			for (Map<String, Object> row : Parse.table(className))
				if (conditions.stream().allMatch(c -> c.test(row)))
					rows.add(new HashMap<>(row));
		}
		if (order != null)
			rows.sort(order);
		return rows;
	}

	public List<ParseObject> find() throws ParseException
	{
		List<Map<String, Object>> rows = matches();
		List<ParseObject> result = new ArrayList<>();
		for (int i = skip; i < rows.size() && result.size() < limit; i++)
			result.add(ParseObject.fromRow(className, rows.get(i)));
		return result;
	}

	public ParseObject getFirst() throws ParseException
	{
		List<ParseObject> found = find();
		if (found.isEmpty())
			throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
		return found.get(0);
	}

	/**
	 * The query itself runs inside the posted task, so matching happens on the main thread just
	 * before done is called, whereas the real SDK queries on a background thread.
	 * countInBackground and getInBackground work the same way.
	 */
	public void findInBackground(final FindCallback callback)
	{
		Parse.runOnMain(() -> {
			try
			{
				callback.done(find(), null);
			}
			catch (ParseException e)
			{
				callback.done(null, e);
			}
		});
	}

	public void countInBackground(final CountCallback callback)
	{
		Parse.runOnMain(() -> callback.done(matches().size(), null));
	}

	public void getInBackground(final String objectId, final GetCallback callback)
	{
		Parse.runOnMain(() -> {
			Map<String, Object> row = Parse.find(className, objectId);
			if (row == null)
				callback.done(null, new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query"));
			else
				callback.done(ParseObject.fromRow(className, new HashMap<>(row)), null);
		});
	}
}
