/*
 * Spring RestTemplate interceptor that logs the method, URI, headers and body of each outgoing
 * request at info level. It then runs the call through the execution chain, logs the reply's
 * numeric status and its body, and returns the same response object to the caller.
 */
package com.landavo.http.utils;

import com.landavo.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StreamUtils;

/**
 * Logs each request and its reply, and hands the request on unchanged. Reading the reply body here
 * relies on the BufferingClientHttpRequestFactory set by RestTemplateUtility.
 */
public class RestTemplateInterceptor implements ClientHttpRequestInterceptor {
	private static final Logger LOGGER = LogManager.getLogger(RestTemplateInterceptor.class);

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
			throws IOException {
		LogUtil.log(LOGGER, " :: request :: " + request.getMethod() + " " + request.getURI());
		LogUtil.log(LOGGER, " :: request headers :: " + request.getHeaders());
		// The body bytes are decoded as UTF-8 whatever charset the Content-type names, and a
		// bodiless GET logs as an empty string.
		LogUtil.log(LOGGER, " :: request body :: " + new String(body, StandardCharsets.UTF_8));
		ClientHttpResponse response = execution.execute(request, body);
		// value() gives the plain number, so the /fail handler used in the tests logs as 500.
		LogUtil.log(LOGGER, " :: response status code :: " + response.getStatusCode().value());
		LogUtil.log(LOGGER, " :: response body :: " + StreamUtils.copyToString(response.getBody(), StandardCharsets.UTF_8));
		return response;
	}
}
