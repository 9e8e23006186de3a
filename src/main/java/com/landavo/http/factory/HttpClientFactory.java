/*
 * Sends one HTTP request described by an IntegrationPropertiesBean and writes the outcome back
 * into that same bean as a JSON string. The client comes from the injected HttpUtils and the
 * method object from its static prepareHttpMethod. The body and status code are then packed into a
 * map and serialised with Gson into the bean's response field, so callers read results from the
 * bean rather than from a return value.
 */
package com.landavo.http.factory;

import com.landavo.http.constants.IntegrationConstants;
import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.http.utils.HttpUtils;
import com.landavo.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HttpClientFactory {

    private static final Logger LOGGER = LogManager.getLogger(HttpClientFactory.class);

    @Autowired
    private HttpUtils httpUtils;


    public void process(IntegrationPropertiesBean integrationPropertiesBean) {
        // Declared outside the first try so the second block can see whether the call produced a
        // response; it stays null when building or executing the request throws.
        CloseableHttpResponse response = null;

        try {

            CloseableHttpClient httpClient = httpUtils.prepareHttpClient();

            HttpRequestBase httpMethod = HttpUtils.prepareHttpMethod(integrationPropertiesBean);

            // invoke supplier

            response = httpClient.execute(httpMethod);

        } catch (Exception e) {
            LogUtil.log(LOGGER, " :: Exception while connection to supplier ::" + e.getMessage());
            LogUtil.logException(LOGGER, e);
        }


        Map<String, String> responseMap = new HashMap<>();
        String supplierResponse = "";

        try {

            LogUtil.log(LOGGER, "Supplier Connected");

            // With no response, the body becomes "" and the status below becomes "0", so a failed
            // connection still stores both keys with those values instead of propagating the
            // exception.
            supplierResponse = null != response ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";

            if (integrationPropertiesBean.isEntityLogRequired()) {
                LogUtil.log(LOGGER, "response from supplier :: " + supplierResponse);
            }

            responseMap.put(IntegrationConstants.SUPPLIER_RESPONSE_KEY, supplierResponse);
            responseMap.put(IntegrationConstants.SUPPLIER_HTTPSTATUS_KEY, String.valueOf(null != response ? response.getStatusLine().getStatusCode() : 0));


        } catch (ParseException | IOException e) {
            // If reading the body throws, neither put has run yet, so the response stored on the
            // bean is the empty JSON object {}.
            LogUtil.log(LOGGER, " :: Exception while Parsing supplier response :: " + e.getMessage());
            LogUtil.logException(LOGGER, e);
        }

        Gson gson = new Gson();

        integrationPropertiesBean.setResponse(gson.toJson(responseMap));

    }
}
