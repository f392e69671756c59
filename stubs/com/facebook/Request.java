// Stand-in for the Facebook SDK (the Graph): requests answered from a small in-memory graph. "me" is the
// local account (see Session); its friends come from the system property facebook.user.friends
// ("id:Name;id:Name"). Scores and posts are kept as they are posted, for as long as the application lives.
package com.facebook;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback
	{
		void onCompleted(List<GraphUser> users, Response response);
	}

	static final int FRIENDS_PAGE = 25;
	private static final Map<String, JSONObject> scores = new LinkedHashMap<>();
	private static final Map<String, List<JSONObject>> feeds = new HashMap<>();
	private static int postsMade = 0;
	private static Object graphOwner;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.method = method;
		this.callback = callback;
	}

	private static JSONObject me() throws JSONException
	{
		return new JSONObject().put("id", Session.userId()).put("name", Session.userName());
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			try
			{
				if (session == null || !session.isOpened())
					callback.onCompleted(null, new Response(null, new FacebookRequestError("session not open")));
				else
				{
					GraphUser user = new GraphUser(me());
					callback.onCompleted(user, new Response(user, null));
				}
			}
			catch (JSONException e)
			{
				throw new IllegalStateException(e);
			}
		});
	}

	void answer()
	{
		Response response;
		try
		{
			response = session == null || !session.isOpened()
					? new Response(null, new FacebookRequestError("session not open"))
					: new Response(new GraphObject(graph()), null);
		}
		catch (IllegalArgumentException e)
		{
			response = new Response(null, new FacebookRequestError(e.getMessage()));
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		if (callback != null)
			callback.onCompleted(response);
	}

	/**
	 * Only five method and edge pairs get an answer here: POST or GET on scores and feed, and GET
	 * on the local account's friends. Any other path throws IllegalArgumentException, which answer
	 * turns into a FacebookRequestError, whereas the Graph serves many more paths.
	 */
	private JSONObject graph() throws JSONException
	{
		Uri uri = Uri.parse(graphPath);
		String[] parts = uri.getPath().split("/");
		String node = parts[0].equals("me") ? Session.userId() : parts[0];
		String edge = parts.length > 1 ? parts[1] : "";
		synchronized (scores)
		{
			if (graphOwner != ActivityThread.currentApplication())
			{
				graphOwner = ActivityThread.currentApplication();
				scores.clear();
				feeds.clear();
			}
			if (method == HttpMethod.POST && edge.equals("scores"))
			{
				scores.put(node, new JSONObject().put("score", Integer.parseInt(parameters.getString("score"))).put("user", me()));
				return new JSONObject().put("success", true);
			}
			if (method == HttpMethod.POST && edge.equals("feed"))
			{
				String id = node + "_" + (++postsMade);
				JSONObject post = new JSONObject().put("id", id).put("from", me());
				for (String key : parameters.keySet())
					post.put(key, parameters.get(key));
				feeds.computeIfAbsent(node, k -> new ArrayList<>()).add(0, post);
				return new JSONObject().put("id", id);
			}
			if (method == HttpMethod.GET && edge.equals("scores"))
				return new JSONObject().put("data", new JSONArray(scores.values()));
			if (method == HttpMethod.GET && edge.equals("feed"))
				return new JSONObject().put("data", new JSONArray(feeds.getOrDefault(node, new ArrayList<>())));
		}
		if (method == HttpMethod.GET && node.equals(Session.userId()) && edge.equals("friends"))
			return friends(uri);
		throw new IllegalArgumentException("unknown graph path " + method + " " + graphPath);
	}

	private static JSONObject friends(Uri uri) throws JSONException
	{
		String list = System.getProperty("facebook.user.friends", "");
		String[] entries = list.isEmpty() ? new String[0] : list.split(";");
		String offsetParam = uri.getQueryParameter("offset");
		// Only offset is read from the query and limit is ignored, so a page holds at most 25
		// friends, whereas the Graph honours limit. With 60 entries and offset 25, the page holds
		// entries 25 to 49 and next carries offset 50; at offset 50, next is left out.
		int offset = offsetParam == null ? 0 : Integer.parseInt(offsetParam);
		JSONArray data = new JSONArray();
		for (int i = offset; i < entries.length && i < offset + FRIENDS_PAGE; i++)
		{
			String[] f = entries[i].split(":", 2);
			data.put(new JSONObject().put("id", f[0]).put("name", f[1]));
		}
		JSONObject paging = new JSONObject();
		if (offset + FRIENDS_PAGE < entries.length)
			paging.put("next", "https://graph.facebook.com/me/friends?limit=" + FRIENDS_PAGE + "&offset=" + (offset + FRIENDS_PAGE));
		return new JSONObject().put("data", data).put("paging", paging);
	}
}
