package org.solsalin.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, in the order they were added.
 */
public class RequestParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, Object value) {
        params.put(name, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
