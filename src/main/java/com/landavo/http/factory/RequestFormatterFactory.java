/*
 * Resolves a request formatter by its Spring bean name from the application context and casts it
 * to RequestDataFormatter.
 */
package com.landavo.http.factory;

import com.landavo.http.service.RequestDataFormatter;
import com.landavo.utils.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class RequestFormatterFactory {

    private static Logger logger = LogManager.getLogger(RequestFormatterFactory.class);

    @Autowired
    private ApplicationContext context;

    public final RequestDataFormatter getRequestDataFormatter(String requestHandler) {

        LogUtil.log(logger, "RequestFormatter :: " + requestHandler);
        // An unknown name makes getBean throw, and a bean of another type makes the cast throw
        // ClassCastException.
        return (RequestDataFormatter) context.getBean(requestHandler);
    }
}
