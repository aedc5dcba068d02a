package com.evtavio.android.mallmate_moa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spots a fault returned by a JSON web service call. A fault object carries "ExceptionType" and
 * "Message" in place of the result.
 */
public class JSONExceptionHelper {

	/** True when json is a fault object. A null json is not a fault. */
	public static boolean isException(JSONObject json) {
		return json != null && json.has("ExceptionType");
	}

	/** Throws a JSONException with the fault's message. */
	public static void ThrowJsonException(JSONObject json) throws JSONException {
		throw new JSONException(json.optString("Message"));
	}
}
