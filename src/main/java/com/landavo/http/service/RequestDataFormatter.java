/*
 * Contract for turning caller data of any type into an IntegrationPropertiesBean describing a
 * request.
 */
package com.landavo.http.service;

import com.landavo.http.constants.IntegrationPropertiesBean;

public interface RequestDataFormatter {
    public <T> IntegrationPropertiesBean fetchRequestBody(T requestData);
}
