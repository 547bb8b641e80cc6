/*
 * Callback for SDK answers, given as a numeric code and a string map.
 */
package com.belsano.helper;

import java.util.Collections;
import java.util.Map;

public interface NBResult {
    /**
     * 失败时返回的空结果
     */
    Map<String, String> DEFAULT_RESULT = Collections.emptyMap();

    void onResult(int code, Map<String, String> result);
}
