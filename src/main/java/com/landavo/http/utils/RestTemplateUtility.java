/*
 * Sends requests through Spring's RestTemplate. execute posts the bean's payload and returns the
 * reply body as a string, and downloadFileFromMongo fetches raw bytes with a GET.
 * prepareHttpEntity and setHeaders turn the bean's headers and payload into a Spring HttpEntity,
 * and the accept type decides the form of the body. Each call builds its own RestTemplate, so
 * calls share no client state.
 */
package com.landavo.http.utils;

import com.landavo.http.constants.IntegrationConstants;
import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Component
public class RestTemplateUtility {
	private static final Logger LOGGER = LogManager.getLogger(RestTemplateUtility.class);

	/**
	 * Always sends POST, whatever the bean's method type is. Any exception is logged and turns
	 * into a null return, including those that RestTemplate's default error handler raises for 4xx
	 * and 5xx replies. So null means failure, and the status is logged only on success.
	 */
	public String execute(IntegrationPropertiesBean integrationPropertiesBean) {
		try {
			RestTemplate restTemplate = new RestTemplate();
			// Inserted at index 0 so that it is tried before the default string converter, which
			// makes string bodies read and written as UTF-8.
			restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
			HttpEntity<?> request = prepareHttpEntity(integrationPropertiesBean);
			ClientHttpRequestInterceptor ri = new RestTemplateInterceptor();
			List<ClientHttpRequestInterceptor> ris = new ArrayList<ClientHttpRequestInterceptor>();
			ris.add(ri);
			restTemplate.setInterceptors(ris);
			// buffer the request body instead of streaming it
			SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
			requestFactory.setOutputStreaming(false);
			// The buffering wrapper holds the response body in memory so that it can be read more
			// than once.
			restTemplate.setRequestFactory(new BufferingClientHttpRequestFactory(requestFactory));
			String url = integrationPropertiesBean.getUrl();
			ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
			int status = response.getStatusCode().value();
			String responseString = response.getBody();
			LogUtil.log(LOGGER, " :: response status is :: " + status);
			return responseString;
		} catch (Exception e) {
			LogUtil.log(LOGGER, " :: Exception while Connecting to supplier :: " + e.getMessage());
			LogUtil.logException(LOGGER, e);
			return null;
		}

	}

	/**
	 * Sends a GET that accepts any media type and returns the whole body, held in memory, as a
	 * stream. Unlike execute it catches nothing, so errors and non-2xx replies reach the caller as
	 * exceptions.
	 */
	public ByteArrayInputStream downloadFileFromMongo(IntegrationPropertiesBean integrationPropertiesBean) {

		RestTemplate restTemplate = new RestTemplate();
		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.ALL));
		String url = integrationPropertiesBean.getUrl();

		HttpEntity<String> entity = new HttpEntity<>("", headers);

		ResponseEntity<byte[]> response = restTemplate.exchange(url, HttpMethod.GET, entity, byte[].class);

		return new ByteArrayInputStream(response.getBody());
	}

	/**
	 * Chooses the body by accept type, where HttpUtils uses entity type. setContentType replaces
	 * any Content-Type copied from the bean's headers. A null accept type makes the switch throw.
	 */
	private HttpEntity<?> prepareHttpEntity(IntegrationPropertiesBean integrationPropertiesBean) {
		HttpHeaders headers = new HttpHeaders();
		headers = setHeaders(headers, integrationPropertiesBean);
		IntegrationConstants.HttpAcceptType acceptType = integrationPropertiesBean.getAcceptType();
		switch (acceptType) {
		case JSON:
			headers.setContentType(MediaType.APPLICATION_JSON);
			return new HttpEntity<String>(integrationPropertiesBean.getRequestPayload(), headers);
		case XML:
			headers.setContentType(MediaType.APPLICATION_XML);
			return new HttpEntity<String>(integrationPropertiesBean.getRequestPayload(), headers);
		case FORM:
			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			Map<String, String> values = integrationPropertiesBean.getFormRequestPayload();
			// Each form entry becomes a single-valued list, so one field is written per key.
			map.setAll(values);
			return new HttpEntity<MultiValueMap<String, String>>(map, headers);
		default:
			return new HttpEntity<String>(integrationPropertiesBean.getRequestPayload(), headers);
		}
	}

	/**
	 * add appends rather than replaces, so a name repeated in the bean's list ends up with several
	 * values. The same HttpHeaders object that was passed in is returned.
	 */
	private HttpHeaders setHeaders(HttpHeaders httpHeaders, IntegrationPropertiesBean integrationPropertiesBean){
		for(Header header : integrationPropertiesBean.getHeadersArray()){
			httpHeaders.add(header.getName(), header.getValue());
		}
			return httpHeaders;
	}
}
