package com.calvenex.ifdb.service;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The JSON request every backend call is sent with; a null body sends no body.
 */
public class VersionedApiRequest extends JsonObjectRequest {
    /**
     * Adds nothing to JsonObjectRequest; method takes Volley's Request.Method constants.
     */
    public VersionedApiRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
