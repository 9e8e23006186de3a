package com.landavo.http.factory;

import com.landavo.exception.IntegrationServiceException;
import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.http.service.IntegrationService;
import com.landavo.utils.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class IntegrationFactory {

    private static Logger logger = LogManager.getLogger(IntegrationFactory.class);

    @Autowired
    private ApplicationContext context;

    /**
     * Picks a client by HTTP method and builds a fresh instance on each call. A null method
     * throws, and any method other than POST or GET gets the POST client.
     */
    public final IntegrationService getFactory(IntegrationPropertiesBean integrationPropertiesBean) {

        if (null == integrationPropertiesBean.getMethodType()) {
            throw new IntegrationServiceException();
        }

        switch (integrationPropertiesBean.getMethodType()) {

            case POST:
                LogUtil.log(logger, ":: DOING POST REQUEST WITH PostHttpClientFactory ");
                return context.getAutowireCapableBeanFactory().createBean(PostHttpClientFactory.class);
            case GET:
                LogUtil.log(logger, ":: DOING GET REQUEST WITH GetHttpClientFactory ");
                return context.getAutowireCapableBeanFactory().createBean(GetHttpClientFactory.class);
            default:
                return context.getAutowireCapableBeanFactory().createBean(PostHttpClientFactory.class);
        }
    }
}
