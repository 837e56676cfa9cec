// Stand-in for the Facebook SDK's GraphResponse: the parsed body of one Graph request.
package com.facebook;

import org.json.JSONObject;

/**
 * No getError, unlike the SDK; failures show in toString.
 */
public class GraphResponse {

    private final JSONObject body;
    private final String error;

    GraphResponse(JSONObject body, String error) {
        this.body = body;
        this.error = error;
    }

    /** The parsed body, or null when the request failed. */
    public JSONObject getJSONObject() {
        return body;
    }

    @Override
    public String toString() {
        return "{Response: " + (body != null ? body : "error: " + error) + "}";
    }
}
