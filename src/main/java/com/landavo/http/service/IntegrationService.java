/*
 * Contract for running one integration call described by an IntegrationPropertiesBean.
 */
package com.landavo.http.service;

import com.landavo.http.constants.IntegrationPropertiesBean;

public interface IntegrationService {
    public void process(IntegrationPropertiesBean integrationPropertiesBean);
}
