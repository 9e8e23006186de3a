/*
 * Looks up a response formatter bean by its name in the application context, logging the name
 * first.
 */
package com.landavo.http.factory;

import com.landavo.http.service.ResponseDataFormatter;
import com.landavo.utils.LogUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ResponseFormatterFactory {

    private static Logger logger = LogManager.getLogger(ResponseFormatterFactory.class);

    @Autowired
    private ApplicationContext context;

    public final ResponseDataFormatter getResponseDataFormatter(String responseHandler) {
        LogUtil.log(logger, "ResponseFormatter :: " + responseHandler);
        // getBean fails for a name with no bean, and the cast fails with ClassCastException when
        // that bean does not implement ResponseDataFormatter.
        return (ResponseDataFormatter) context.getBean(responseHandler);
    }

}
