// Stand-in for the Parse SDK (the game's server): an in-process, in-memory store of rows by class name.
// Each start of the application (initialize) starts the store anew from seed.json beside this file.
// Callbacks are posted to the main thread, as the real SDK does.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

public class Parse
{
	static Context context;
	static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

	public static void initialize(Context ctx, String applicationId, String clientKey)
	{
		context = ctx.getApplicationContext();
		synchronized (tables)
		{
			tables.clear();
			ParseUser.setCurrentUser(null);
			ParseInstallation.current = null;
			try (InputStream in = Parse.class.getResourceAsStream("seed.json"))
			{
				JSONObject seed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				for (Iterator<String> names = seed.keys(); names.hasNext(); )
				{
					String className = names.next();
					JSONArray rows = seed.getJSONArray(className);
					for (int i = 0; i < rows.length(); i++)
					{
						ParseObject row = new ParseObject(className);
						JSONObject values = rows.getJSONObject(i);
						for (Iterator<String> keys = values.keys(); keys.hasNext(); )
						{
							String key = keys.next();
							row.put(key, values.get(key));
						}
						store(row);
					}
				}
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Parse seed data unreadable", e);
			}
		}
	}

	static void runOnMain(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	static List<Map<String, Object>> table(String className)
	{
		return tables.computeIfAbsent(className, k -> new ArrayList<>());
	}

	/**
	 * Writes the object's fields as its row, creating the row when the object has no id yet. A stored
	 * row is replaced, never changed, so a row handed out by find may be read outside the lock.
	 */
	static void store(ParseObject obj)
	{
		synchronized (tables)
		{
			Date now = new Date();
			if (obj.objectId == null)
			{
				// Ids here are the first ten characters of a UUID, so the ninth is always a
				// hyphen; Parse's own ids hold only letters and digits.
				obj.objectId = UUID.randomUUID().toString().substring(0, 10);
				obj.createdAt = now;
			}
			obj.updatedAt = now;
			Map<String, Object> row = new HashMap<>(obj.data);
			row.put("objectId", obj.objectId);
			row.put("createdAt", obj.createdAt);
			row.put("updatedAt", obj.updatedAt);
			List<Map<String, Object>> table = table(obj.className);
			Map<String, Object> old = find(obj.className, obj.objectId);
			if (old == null)
				table.add(row);
			else
				table.set(table.indexOf(old), row);
		}
	}

	static Map<String, Object> find(String className, String objectId)
	{
		synchronized (tables)
		{
			for (Map<String, Object> row : table(className))
				if (objectId.equals(row.get("objectId")))
					return row;
			return null;
		}
	}

	static void delete(String className, String objectId)
	{
		synchronized (tables)
		{
			table(className).removeIf(row -> objectId.equals(row.get("objectId")));
		}
	}
}
