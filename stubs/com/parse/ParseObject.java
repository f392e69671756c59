// Stand-in for the Parse SDK (the game's server): one row of the in-memory store (see Parse).
package com.parse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;

public class ParseObject
{
	final String className;
	final Map<String, Object> data = new HashMap<>();
	String objectId;
	Date createdAt;
	Date updatedAt;

	public ParseObject(String className)
	{
		this.className = className;
	}

	/** The object of the right kind for a stored row of a class. */
	static ParseObject fromRow(String className, Map<String, Object> row)
	{
		ParseObject obj = className.equals(ParseUser.CLASS_NAME) ? new ParseUser()
				: className.equals(ParseInstallation.CLASS_NAME) ? new ParseInstallation() : new ParseObject(className);
		obj.load(row);
		return obj;
	}

	void load(Map<String, Object> row)
	{
		data.clear();
		data.putAll(row);
		objectId = (String) data.remove("objectId");
		createdAt = (Date) data.remove("createdAt");
		updatedAt = (Date) data.remove("updatedAt");
	}

	public String getObjectId()
	{
		return objectId;
	}

	public Date getUpdatedAt()
	{
		return updatedAt;
	}

	public boolean isNew()
	{
		return objectId == null;
	}

	public void put(String key, Object value)
	{
		data.put(key, value);
	}

	public Object get(String key)
	{
		return data.get(key);
	}

	public int getInt(String key)
	{
		Object v = data.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public String getString(String key)
	{
		Object v = data.get(key);
		return v instanceof String ? (String) v : null;
	}

	public boolean getBoolean(String key)
	{
		Object v = data.get(key);
		return v instanceof Boolean && (Boolean) v;
	}

	public Date getDate(String key)
	{
		Object v = data.get(key);
		return v instanceof Date ? (Date) v : null;
	}

	List<Object> getList(String key)
	{
		Object v = data.get(key);
		if (v instanceof JSONArray)
		{
			List<Object> list = new ArrayList<>();
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++)
				list.add(a.opt(i));
			return list;
		}
		return v instanceof List ? new ArrayList<>((List<?>) v) : null;
	}

	public void add(String key, Object value)
	{
		List<Object> list = getList(key);
		if (list == null)
			list = new ArrayList<>();
		list.add(value);
		data.put(key, list);
	}

	public void save() throws ParseException
	{
		Parse.store(this);
	}

	public void saveInBackground()
	{
		saveInBackground(null);
	}

	/**
	 * The row is written at once on the calling thread and only the callback is posted, whereas
	 * the real SDK saves on a background thread. refreshInBackground likewise refreshes before
	 * returning.
	 */
	public void saveInBackground(final SaveCallback callback)
	{
		Parse.store(this);
		if (callback != null)
			Parse.runOnMain(() -> callback.done(null));
	}

	/**
	 * The row is removed at once on the calling thread, unlike the real SDK, which deletes in the
	 * background.
	 */
	public void deleteInBackground()
	{
		if (objectId != null)
			Parse.delete(className, objectId);
	}

	public void refresh() throws ParseException
	{
		Map<String, Object> row = objectId == null ? null : Parse.find(className, objectId);
		if (row == null)
			throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no object found");
		load(new HashMap<>(row));
	}

	public void refreshInBackground(final RefreshCallback callback)
	{
		ParseException error = null;
		try
		{
			refresh();
		}
		catch (ParseException e)
		{
			error = e;
		}
		final ParseException err = error;
		Parse.runOnMain(() -> callback.done(err == null ? this : null, err));
	}

	public ParseObject fetchIfNeeded() throws ParseException
	{
		if (data.isEmpty())
			refresh();
		return this;
	}
}
