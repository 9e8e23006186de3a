/*
 * Drives supplier calls end to end: builds IntegrationPropertiesBean requests, hands them to the
 * injected HttpClientFactory, and reads back the JSON response string that factory stores on the
 * bean. The execute methods first let a request formatter turn a caller object into the bean, then
 * pass the bean and the parsed response map to a response formatter. Formatter pairs come from the
 * bean-name lookups in prepareFormatters. processHttpRequest unpacks a stored response map and
 * keeps the body only for a 200 status.
 */
package com.landavo.http.helper;

import com.landavo.http.bean.RequestAndResponseFormatter;
import com.landavo.http.constants.IntegrationConstants;
import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.http.factory.HttpClientFactory;
import com.landavo.http.factory.RequestFormatterFactory;
import com.landavo.http.factory.ResponseFormatterFactory;
import com.landavo.http.service.RequestDataFormatter;
import com.landavo.http.service.ResponseDataFormatter;
import com.landavo.http.utils.HttpUtils;
import com.landavo.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public final class IntegrationHelper {

    private static Logger logger = LogManager.getLogger(IntegrationHelper.class);

    @Autowired
    private HttpClientFactory httpClientFactory;

    @Autowired
    private RequestFormatterFactory requestFormatterFactory;

    @Autowired
    private ResponseFormatterFactory responseFormatterFactory;

    /**
     * Runs the request formatter, the HTTP call and the response formatter in that order on one
     * shared bean, and returns the raw JSON map string rather than the supplier body; after a
     * completed call it holds both the body and the status as strings.
     */
    public <T> String execute(RequestAndResponseFormatter requestAndResponseFormatter, T tTypeObject) {
        LogUtil.log(logger, "Integration type is Server-Server");

        RequestDataFormatter requestFormatter = requestAndResponseFormatter.getRequestDataFormatter();
        ResponseDataFormatter responseFormatter = requestAndResponseFormatter.getResponseDataFormatter();

        LogUtil.log(logger, "RequestFormatter = :: " + requestFormatter);
        LogUtil.log(logger, "ResponseFormatter = :: " + responseFormatter);

        IntegrationPropertiesBean integrationBean = requestFormatter.fetchRequestBody(tTypeObject);

        LogUtil.log(logger, "headers are :: " + integrationBean.getHeadersArray());

        // A failure in the call is only logged, so the response formatter still runs on whatever
        // response the bean holds.
        try {

            httpClientFactory.process(integrationBean);

        } catch (Exception e) {
            LogUtil.log(logger, " :: Exception in HTTP Utils or invoking POST to supplier :: " + e.getMessage());
            LogUtil.logException(logger, e);
        }

        Gson gson = new Gson();
        // Gson reads the stored JSON into a Map; because the factory writes both values as
        // strings, the status arrives as text such as "200", not as a number.
        responseFormatter.handleResponse(integrationBean, gson.fromJson(integrationBean.getResponse(), Map.class));

        return integrationBean.getResponse();
    }


    /**
     * Same steps as execute, but returns the whole bean after the response formatter has handled
     * it, instead of only the response string.
     */
    public <T> IntegrationPropertiesBean executeAndGetIntegrationBean(RequestAndResponseFormatter requestAndResponseFormatter, T tTypeObject) {

        LogUtil.log(logger, "Integration type is Server-Server");

        RequestDataFormatter requestFormatter = requestAndResponseFormatter.getRequestDataFormatter();
        ResponseDataFormatter responseFormatter = requestAndResponseFormatter.getResponseDataFormatter();

        LogUtil.log(logger, "RequestFormatter = :: " + requestFormatter);
        LogUtil.log(logger, "ResponseFormatter = :: " + responseFormatter);

        IntegrationPropertiesBean integrationBean = requestFormatter.fetchRequestBody(tTypeObject);

        LogUtil.log(logger, "headers are :: " + integrationBean.getHeadersArray());

        try {

            httpClientFactory.process(integrationBean);

        } catch (Exception e) {
            LogUtil.log(logger, " :: Exception in HTTP Utils or invoking GET to supplier :: " + e.getMessage());
            LogUtil.logException(logger, e);
        }

        Gson gson = new Gson();
        responseFormatter.handleResponse(integrationBean, gson.fromJson(integrationBean.getResponse(), Map.class));

        return integrationBean;
    }

    /**
     * Builds a formatter pair from two bean names; each name must name a bean of the matching
     * formatter type or the lookup throws.
     */
    public RequestAndResponseFormatter prepareFormatters(String requestFormatter, String responseFormatter) {

        RequestAndResponseFormatter requestAndResponseFormatter = new RequestAndResponseFormatter();
        requestAndResponseFormatter.setRequestDataFormatter(requestFormatterFactory.getRequestDataFormatter(requestFormatter));
        requestAndResponseFormatter.setResponseDataFormatter(responseFormatterFactory.getResponseDataFormatter(responseFormatter));
        return requestAndResponseFormatter;
    }

    /**
     * Sends an already prepared bean without any formatters; the parsed map is used only for
     * optional logging, and the stored JSON string is returned unchanged.
     */
    public String processRequest(IntegrationPropertiesBean integrationPropertiesBean) {

        Gson gson = new GsonBuilder().serializeNulls().create();

        try {

            httpClientFactory.process(integrationPropertiesBean);

        } catch (Exception e) {
            LogUtil.log(logger, " :: Exception in HTTP Utils or invoking Service :: " + e.getMessage());
            LogUtil.logException(logger, e);
        }

        Map<String, String> responseMap = gson.fromJson(integrationPropertiesBean.getResponse(), Map.class);

        if (integrationPropertiesBean.isEntityLogRequired()) {
            LogUtil.log(logger, "responseMap :: " + responseMap);
        }

        return integrationPropertiesBean.getResponse();
    }

    public String processHttpRequest(String response) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        // Expects the JSON written by HttpClientFactory, with the body and status stored under the
        // two supplier keys.
        Map<String, String> responseMap = gson.fromJson(response, Map.class);
        LogUtil.log(logger, "responseMap :: " + responseMap);
        String supplierResponse = responseMap.get(IntegrationConstants.SUPPLIER_RESPONSE_KEY);
        String supplierCode = responseMap.get(IntegrationConstants.SUPPLIER_HTTPSTATUS_KEY);
        String finalResponse = null;

        // Example: a stored status of "200" returns the body string as is, while "404", "500" or
        // the "0" of a failed connection all return null, since finalResponse starts as null.
        if ("200".equalsIgnoreCase(supplierCode)) {
            finalResponse = supplierResponse;
        } else if ("500".equals(supplierCode)) {
            finalResponse = null;
        }
        LogUtil.log(logger, "Response after handling :: " + finalResponse);
        return finalResponse;
    }


    /**
     * Starts from the template bean from HttpUtils.giveBasicJson, serialises the request object
     * with Gson as the payload, and sets the URL; a null request becomes the payload "null".
     */
    public <T> IntegrationPropertiesBean preparePostJsonRequest(T request, String url) {
        IntegrationPropertiesBean integrationPropertiesBean = HttpUtils.giveBasicJson();
        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        integrationPropertiesBean.setRequestPayload(requestString);
        integrationPropertiesBean.setUrl(url);
        LogUtil.log(logger, "RequestUrl is :: " + url);
        LogUtil.log(logger, "RequestBody is :: " + requestString);
        return integrationPropertiesBean;
    }


    /**
     * Same as the POST builder but starts from the giveBasicPutJson template.
     */
    public <T> IntegrationPropertiesBean preparePutJsonRequest(T request, String url) {
        IntegrationPropertiesBean integrationPropertiesBean = HttpUtils.giveBasicPutJson();
        Gson gson = new Gson();
        String requestString = gson.toJson(request);
        integrationPropertiesBean.setRequestPayload(requestString);
        integrationPropertiesBean.setUrl(url);
        LogUtil.log(logger, "RequestUrl is :: " + url);
        LogUtil.log(logger, "RequestBody is :: " + requestString);
        return integrationPropertiesBean;
    }

    /**
     * GET variant: only the URL is set on the giveBasicGetJson template, with no payload.
     */
    public IntegrationPropertiesBean prepareGetJsonRequest(String url) {
        IntegrationPropertiesBean integrationPropertiesBean = HttpUtils.giveBasicGetJson();
        integrationPropertiesBean.setUrl(url);
        LogUtil.log(logger, "RequestUrl is :: " + url);
        return integrationPropertiesBean;
    }
}
