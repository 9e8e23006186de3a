/*
 * Contract for consuming a response of any type together with a map of string metadata.
 */
package com.landavo.http.service;

import java.util.Map;

public interface ResponseDataFormatter {
    public <T> void handleResponse(T responseData, Map<String, String> responseMetaMap);
}
