/*
 * Spring component for POST calls that simply calls the parent process; which verb is sent is
 * decided by the properties bean passed in.
 */
package com.landavo.http.factory;

import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.http.service.IntegrationService;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("PostHttpClientFactory")
public class PostHttpClientFactory extends HttpClientFactory implements IntegrationService {

    @Override
    public void process(IntegrationPropertiesBean integrationPropertiesBean) {
        super.process(integrationPropertiesBean);
    }
}
