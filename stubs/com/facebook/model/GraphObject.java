// Stand-in for the Facebook SDK (the Graph): a JSON object of the Graph.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject
{
	private final JSONObject json;

	public GraphObject(JSONObject json)
	{
		this.json = json;
	}

	public JSONObject getInnerJSONObject()
	{
		return json;
	}
}
