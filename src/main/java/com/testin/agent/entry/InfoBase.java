/*
 * Shared contract for info entities that serialize themselves to JSON.
 */
package com.testin.agent.entry;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class InfoBase{

	public abstract JSONObject toJsonObject();
	public abstract JSONArray toJsonArray();
	
}
