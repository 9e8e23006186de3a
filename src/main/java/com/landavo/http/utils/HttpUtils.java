/*
 * Builds Apache HttpClient requests from an IntegrationPropertiesBean, plus a traced client to
 * send them. A caller fills a bean, often from a giveBasic preset plus setBasicAuthHeader, and
 * then calls prepareHttpMethod. That call picks the request class by method type, copies the
 * bean's headers, attaches a JSON, XML or form body and applies the timeouts. Headers are copied
 * when the request is built, so every header change on the bean must come before that call. Only
 * prepareHttpClient reads the injected tracing field.
 */
package com.landavo.http.utils;

import brave.http.HttpTracing;
import brave.httpclient.TracingHttpClientBuilder;

import com.landavo.http.constants.IntegrationConstants.HttpAcceptType;
import com.landavo.http.constants.IntegrationConstants.HttpContentType;
import com.landavo.http.constants.IntegrationConstants.HttpEntityType;
import com.landavo.http.constants.IntegrationConstants.HttpMethodType;
import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public final class HttpUtils {

	private static Logger logger = LogManager.getLogger(HttpUtils.class);
	/**
	 * Milliseconds, used alike for the connect, pool-lease and socket-read timeouts.
	 */
	private static final int HTTP_TIME_OUT = 5000;

	/**
	 * Injected by Spring and read only by prepareHttpClient, so that method needs the
	 * container-managed instance, while the static methods need none.
	 */
	@Autowired
	private HttpTracing tracing;

	private HttpUtils() {

	}

	/**
	 * Each call builds a new client whose requests are traced through the injected HttpTracing.
	 * The SSL context loads no custom key or trust material, so it uses the JSSE defaults. The
	 * caller owns the returned client and closes it.
	 */
	public CloseableHttpClient prepareHttpClient() throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException {

		SSLContext sslContext = SSLContexts.custom().build();
		SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);
		return TracingHttpClientBuilder.create(tracing).setSSLSocketFactory(sslsf).build();
	}

	/**
	 * getHttpMethod chooses the class and fills the headers and body; one RequestConfig then
	 * applies HTTP_TIME_OUT to all three timeouts.
	 */
	public static HttpRequestBase prepareHttpMethod(IntegrationPropertiesBean integrationPropertiesBean) {

		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(HTTP_TIME_OUT)
				.setConnectionRequestTimeout(HTTP_TIME_OUT).setSocketTimeout(HTTP_TIME_OUT).build();
		HttpRequestBase httpMethod = getHttpMethod(integrationPropertiesBean);
		httpMethod.setConfig(requestConfig);

		return httpMethod;

	}

	/**
	 * POST, PATCH and PUT go through prepareHttpEntity for headers and body. GET gets headers
	 * only, so it never carries a body even when an entity type is set. A null method type makes
	 * the switch throw NullPointerException.
	 */
	private static HttpRequestBase getHttpMethod(IntegrationPropertiesBean integrationPropertiesBean) {
		HttpMethodType methodType = integrationPropertiesBean.getMethodType();

		switch (methodType) {
		case POST:
			HttpPost postMethod = new HttpPost(integrationPropertiesBean.getUrl());
			prepareHttpEntity(postMethod, integrationPropertiesBean);
			return postMethod;
		case GET:
			HttpGet getMethod = new HttpGet(integrationPropertiesBean.getUrl());
			setHeaders(getMethod, integrationPropertiesBean);
			return getMethod;
		case PATCH:
			HttpPatch patchMethod = new HttpPatch(integrationPropertiesBean.getUrl());
			prepareHttpEntity(patchMethod, integrationPropertiesBean);
			return patchMethod;
		case PUT:
			HttpPut putMethod = new HttpPut(integrationPropertiesBean.getUrl());
			prepareHttpEntity(putMethod, integrationPropertiesBean);
			return putMethod;
		// Any other method type falls back to a bare POST with neither the bean's headers nor a
		// body.
		default:
			return new HttpPost(integrationPropertiesBean.getUrl());
		}

	}

	/**
	 * The bean's headers are copied first. setHeader then replaces a header of the same name,
	 * case-insensitively, so a preset's Content-type is overwritten rather than duplicated. The
	 * casts hold because only POST, PATCH and PUT reach this method.
	 */
	private static void prepareHttpEntity(HttpRequestBase httpMethod, IntegrationPropertiesBean integrationPropertiesBean) {

		setHeaders(httpMethod, integrationPropertiesBean);

		HttpEntityType entityType = integrationPropertiesBean.getEntityType();
		// A null entity type throws here. An unlisted type leaves the request with headers but no
		// body.
		switch (entityType) {
		case JSON:
			httpMethod.setHeader("Content-type", HttpContentType.JSON.value());
			((HttpEntityEnclosingRequestBase) httpMethod).setEntity(
					new StringEntity(integrationPropertiesBean.getRequestPayload(), "UTF-8"));
			// The payload is logged only for JSON, and only when the bean asks for it.
			if (integrationPropertiesBean.isEntityLogRequired()) {
				LogUtil.log(logger, "Entity :: " + integrationPropertiesBean.getRequestPayload());
			}
			break;
		case XML:
			httpMethod.setHeader("Content-type", HttpContentType.XML.value());
			((HttpEntityEnclosingRequestBase) httpMethod).setEntity(
					new StringEntity(integrationPropertiesBean.getRequestPayload(), "UTF-8"));
			break;
		case FORM:
			LogUtil.log(logger, " :: I AM USING FORM PAYLOAD :: ");
			httpMethod.setHeader("Content-type", HttpContentType.FORM.value());
			// Each entry becomes one form field, in the map's iteration order. An empty map gives
			// an empty form body, and a null map throws at entrySet.
			Map<String, String> values = integrationPropertiesBean.getFormRequestPayload();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : values.entrySet()) {
				LogUtil.log(logger, "key is ::" + entry.getKey() + " :: value is :: " + entry.getValue());
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// If building the entity throws, the error is logged and the request keeps its headers
			// but has no body.
			try {
				((HttpEntityEnclosingRequestBase) httpMethod).setEntity(new UrlEncodedFormEntity(parameters));
			} catch (UnsupportedEncodingException e) {
				LogUtil.log(logger, "URL Encoded form Submit failure :: " + e.getMessage());
				LogUtil.logException(logger, e);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Replaces every header already on the request with the bean's list, in list order. This is
	 * why prepareHttpEntity sets Content-type only after this call.
	 */
	private static void setHeaders(HttpRequestBase httpMethod, IntegrationPropertiesBean integrationPropertiesBean) {
		httpMethod.setHeaders(integrationPropertiesBean.getHeadersArray()
				.toArray(new Header[integrationPropertiesBean.getHeadersArray().size()]));
	}

	/**
	 * POST preset with JSON entity and accept types and matching Content-type and Accept headers.
	 * The caller still supplies the URL, the payload and any auth.
	 */
	public static IntegrationPropertiesBean giveBasicJson() {
		IntegrationPropertiesBean integrationPropertiesBean = new IntegrationPropertiesBean();
		integrationPropertiesBean.setMethodType(HttpMethodType.POST);
		integrationPropertiesBean.setEntityType(HttpEntityType.JSON);
		integrationPropertiesBean.setAcceptType(HttpAcceptType.JSON);
		integrationPropertiesBean.getHeadersArray()
				.add(new BasicHeader("Content-type", HttpContentType.JSON.value()));
		integrationPropertiesBean.getHeadersArray().add(new BasicHeader("Accept", HttpAcceptType.JSON.value()));
		return integrationPropertiesBean;
	}

	/**
	 * GET preset: the Content-type header is sent, but getHttpMethod attaches no body for GET.
	 */
	public static IntegrationPropertiesBean giveBasicGetJson() {
		IntegrationPropertiesBean integrationPropertiesBean = new IntegrationPropertiesBean();
		integrationPropertiesBean.setMethodType(HttpMethodType.GET);
		integrationPropertiesBean.setEntityType(HttpEntityType.JSON);
		integrationPropertiesBean.setAcceptType(HttpAcceptType.JSON);
		integrationPropertiesBean.getHeadersArray()
				.add(new BasicHeader("Content-type", HttpContentType.JSON.value()));
		integrationPropertiesBean.getHeadersArray().add(new BasicHeader("Accept", HttpAcceptType.JSON.value()));
		return integrationPropertiesBean;
	}

	/**
	 * Appends an authorization header of "Basic " plus the Base64 of user:password, encoded in the
	 * platform default charset. For example, user a and password b give a:b, which is sent as
	 * Basic YTpi. Each call adds one more header, and it must run before prepareHttpMethod.
	 */
	public static void setBasicAuthHeader(IntegrationPropertiesBean integrationPropertiesBean) {
		String plainCreds = integrationPropertiesBean.getAuthUser() + ":" + integrationPropertiesBean.getAuthPass();
		byte[] base64CredsBytes = Base64.encodeBase64(plainCreds.getBytes());
		String base64Creds = new String(base64CredsBytes);
		integrationPropertiesBean.getHeadersArray().add(new BasicHeader("authorization", "Basic " + base64Creds));
	}

	/**
	 * PUT preset, the same as giveBasicJson apart from the method type.
	 */
	public static IntegrationPropertiesBean giveBasicPutJson() {
		IntegrationPropertiesBean integrationPropertiesBean = new IntegrationPropertiesBean();
		integrationPropertiesBean.setMethodType(HttpMethodType.PUT);
		integrationPropertiesBean.setEntityType(HttpEntityType.JSON);
		integrationPropertiesBean.setAcceptType(HttpAcceptType.JSON);
		integrationPropertiesBean.getHeadersArray()
				.add(new BasicHeader("Content-type", HttpContentType.JSON.value()));
		integrationPropertiesBean.getHeadersArray().add(new BasicHeader("Accept", HttpAcceptType.JSON.value()));
		return integrationPropertiesBean;
	}

}
