/*
 * Chooses which HTTP client component handles a request from the method type in the properties
 * bean. Each call creates a fresh instance through the autowire-capable bean factory, so that
 * instance's own dependencies are injected.
 */
package com.landavo.http.factory;

import com.landavo.exception.IntegrationServiceException;
import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.http.service.IntegrationService;
import com.landavo.utils.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Component;

@Component
public class IntegrationFactory {

    private static Logger logger = LogManager.getLogger(IntegrationFactory.class);

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    public final IntegrationService getFactory(IntegrationPropertiesBean integrationPropertiesBean) {

        // Checked before the switch because switching on a null enum throws NullPointerException;
        // a missing type is reported as IntegrationServiceException instead.
        if (null == integrationPropertiesBean.getMethodType()) {
            throw new IntegrationServiceException();
        }

        switch (integrationPropertiesBean.getMethodType()) {

            case POST:
                LogUtil.log(logger, ":: DOING POST REQUEST WITH PostHttpClientFactory ");
                return beanFactory.createBean(PostHttpClientFactory.class);
            case GET:
                LogUtil.log(logger, ":: DOING GET REQUEST WITH GetHttpClientFactory ");
                return beanFactory.createBean(GetHttpClientFactory.class);
            // Any other method type falls back to the POST component.
            default:
                return beanFactory.createBean(PostHttpClientFactory.class);
        }
    }
}
