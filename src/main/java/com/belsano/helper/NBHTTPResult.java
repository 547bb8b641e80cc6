/*
 * Answer of one NBHTTP post: onSuccess for code 0, onFailed for anything else.
 */
package com.belsano.helper;

import org.json.JSONObject;

public interface NBHTTPResult {
    void onSuccess(JSONObject data);

    void onFailed(JSONObject data);
}
