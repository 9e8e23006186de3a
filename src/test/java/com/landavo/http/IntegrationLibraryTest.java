/*
 * Integration tests that drive IntegrationHelper, RestTemplateUtility and IntegrationFactory
 * against a local echo server. start() adds a /fail route answering 500, then builds one Spring
 * context with an HttpTracing bean and two named formatter beans, scans com.landavo and refreshes
 * it. Every test shares that context and helper. Because the echo reply reads "METHOD content-type
 * [Authorization] body", each assertion checks exactly what the library put on the wire.
 */
package com.landavo.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brave.Tracing;
import brave.http.HttpTracing;

import com.google.gson.Gson;
import com.landavo.exception.IntegrationServiceException;
import com.landavo.http.bean.RequestAndResponseFormatter;
import com.landavo.http.constants.IntegrationConstants.HttpEntityType;
import com.landavo.http.constants.IntegrationConstants.HttpMethodType;
import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.http.factory.GetHttpClientFactory;
import com.landavo.http.factory.IntegrationFactory;
import com.landavo.http.factory.PostHttpClientFactory;
import com.landavo.http.helper.IntegrationHelper;
import com.landavo.http.service.IntegrationService;
import com.landavo.http.service.RequestDataFormatter;
import com.landavo.http.service.ResponseDataFormatter;
import com.landavo.http.utils.HttpUtils;
import com.landavo.http.utils.RestTemplateUtility;
import com.sun.net.httpserver.HttpServer;

import example.EchoSupplier;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeansException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class IntegrationLibraryTest {

    private static HttpServer supplier;
    private static AnnotationConfigApplicationContext context;
    /**
     * Assigned only after refresh; the request formatter reads it when called, not when built, so
     * it is set by the time execute runs.
     */
    private static IntegrationHelper helper;
    /**
     * Written by the response formatter and read by the assertions; reset to null between calls so
     * a stale map cannot pass.
     */
    private static Map<String, String> handled;

    @BeforeAll
    static void start() throws IOException {
        supplier = EchoSupplier.start();
        supplier.createContext("/fail", exchange -> {
            // The length 6 matches the six bytes of "failed" written next.
            exchange.sendResponseHeaders(500, 6);
            exchange.getResponseBody().write("failed".getBytes());
            exchange.close();
        });
        context = new AnnotationConfigApplicationContext();
        context.registerBean(HttpTracing.class, () -> HttpTracing.create(Tracing.newBuilder().build()));
        context.registerBean("testRequestFormatter", RequestDataFormatter.class, () -> new RequestDataFormatter() {
            @Override
            public <T> IntegrationPropertiesBean fetchRequestBody(T requestData) {
                // Wraps the argument as {"data": requestData} and points it at /echo, so
                // execute("hello") posts {"data":"hello"}.
                return helper.preparePostJsonRequest(Map.of("data", requestData), url("/echo"));
            }
        });
        context.registerBean("testResponseFormatter", ResponseDataFormatter.class, () -> new ResponseDataFormatter() {
            @Override
            public <T> void handleResponse(T responseData, Map<String, String> responseMetaMap) {
                handled = responseMetaMap;
            }
        });
        // Scanning and refresh come after the registrations so the named formatters and
        // HttpTracing are in the context when it is built.
        context.scan("com.landavo");
        context.refresh();
        helper = context.getBean(IntegrationHelper.class);
    }

    @AfterAll
    static void stop() {
        context.close();
        supplier.stop(0);
    }

    private static String url(String path) {
        return EchoSupplier.url(supplier, path);
    }

    /** Sends the bean through processRequest and unwraps what a 200 reply carried. */
    private static String send(IntegrationPropertiesBean bean) {
        // processRequest yields a JSON map with supplierResponse and httpStatusCode;
        // processHttpRequest returns supplierResponse on a 200 and null otherwise, as the /fail
        // and closed-port tests show.
        return helper.processHttpRequest(helper.processRequest(bean));
    }

    @Test
    void executeRunsNamedFormattersAroundTheSupplierCall() {
        RequestAndResponseFormatter formatters = helper.prepareFormatters("testRequestFormatter", "testResponseFormatter");

        String response = helper.execute(formatters, "hello");
        // Trace: the request formatter posts {"data":"hello"}, the echo answers 200 with that
        // line, and the response formatter receives both values as strings.
        assertEquals("POST application/json; charset=utf-8 {\"data\":\"hello\"}", handled.get("supplierResponse"));
        assertEquals("200", handled.get("httpStatusCode"));
        // execute returns the same meta map as JSON that the response formatter got.
        assertEquals(handled, new Gson().fromJson(response, Map.class));

        handled = null;
        IntegrationPropertiesBean bean = helper.executeAndGetIntegrationBean(formatters, "world");
        // executeAndGetIntegrationBean leaves that JSON string on the bean's response field
        // instead of returning it.
        assertEquals("POST application/json; charset=utf-8 {\"data\":\"world\"}", helper.processHttpRequest(bean.getResponse()));
        assertEquals("200", handled.get("httpStatusCode"));

        assertThrows(BeansException.class, () -> helper.prepareFormatters("unknownFormatter", "testResponseFormatter"));
    }

    @Test
    void processRequestSendsEachMethodAndEntityType() {
        assertEquals("POST application/json; charset=utf-8 {\"a\":\"b\"}", send(helper.preparePostJsonRequest(Map.of("a", "b"), url("/echo"))));

        // The JSON helper only supplies the URL and POST method here; switching the entity type
        // and payload makes the echo show application/xml.
        IntegrationPropertiesBean xml = helper.preparePostJsonRequest(null, url("/echo"));
        xml.setEntityType(HttpEntityType.XML);
        xml.setRequestPayload("<a>b</a>");
        assertEquals("POST application/xml; charset=utf-8 <a>b</a>", send(xml));

        IntegrationPropertiesBean form = new IntegrationPropertiesBean();
        form.setUrl(url("/echo"));
        form.setMethodType(HttpMethodType.POST);
        form.setEntityType(HttpEntityType.FORM);
        // Form encoding turns the space into '+', so "b c" arrives as a=b+c, and the form
        // Content-type carries no charset.
        form.setFormRequestPayload(Map.of("a", "b c"));
        form.setAuthUser("a");
        form.setAuthPass("b");
        HttpUtils.setBasicAuthHeader(form);
        assertEquals("POST application/x-www-form-urlencoded Basic YTpi a=b+c", send(form));

        // A GET sends no body, so the echo ends with a trailing space after the content type.
        assertEquals("GET application/json; charset=utf-8 ", send(helper.prepareGetJsonRequest(url("/echo"))));

        IntegrationPropertiesBean put = helper.preparePutJsonRequest(Map.of("a", "b"), url("/echo"));
        assertEquals("PUT application/json; charset=utf-8 {\"a\":\"b\"}", send(put));
        // The same bean is resent after switching only the method to PATCH.
        put.setMethodType(HttpMethodType.PATCH);
        assertEquals("PATCH application/json; charset=utf-8 {\"a\":\"b\"}", send(put));
    }

    @Test
    void processHttpRequestGivesNullWithoutA200Reply() throws IOException {
        assertNull(send(helper.prepareGetJsonRequest(url("/fail"))));

        int closedPort;
        // Binding port 0 then closing the socket leaves a loopback port with no listener, so the
        // request below gets no reply.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String noReply = helper.processRequest(helper.prepareGetJsonRequest("http://127.0.0.1:" + closedPort + "/echo"));
        // A failed connection comes back as an empty supplierResponse with status "0" instead of
        // an exception.
        assertEquals(Map.of("supplierResponse", "", "httpStatusCode", "0"), new Gson().fromJson(noReply, Map.class));
        assertNull(helper.processHttpRequest(noReply));
    }

    @Test
    void restTemplateUtilityPostsAndDownloads() throws IOException {
        RestTemplateUtility restTemplateUtility = context.getBean(RestTemplateUtility.class);
        // This path shows application/json without a charset, unlike the processRequest path
        // above.
        assertEquals("POST application/json {\"a\":\"b\"}", restTemplateUtility.execute(helper.preparePostJsonRequest(Map.of("a", "b"), url("/echo"))));
        assertNull(restTemplateUtility.execute(helper.preparePostJsonRequest(Map.of("a", "b"), url("/fail"))));
        // No /file route exists, so the "/" echo handler answers and the streamed body starts with
        // the method.
        String served = new String(restTemplateUtility.downloadFileFromMongo(helper.prepareGetJsonRequest(url("/file"))).readAllBytes());
        assertTrue(served.startsWith("GET "), served);
    }

    @Test
    void getFactoryPicksAWiredClientByMethodType() {
        IntegrationFactory integrationFactory = context.getBean(IntegrationFactory.class);
        // A bean with no method type has no client to pick, so getFactory throws.
        assertThrows(IntegrationServiceException.class, () -> integrationFactory.getFactory(new IntegrationPropertiesBean()));
        IntegrationPropertiesBean bean = helper.prepareGetJsonRequest(url("/echo"));
        IntegrationService client = integrationFactory.getFactory(bean);
        assertInstanceOf(GetHttpClientFactory.class, client);
        client.process(bean);
        assertEquals("GET application/json; charset=utf-8 ", helper.processHttpRequest(bean.getResponse()));
        bean.setMethodType(HttpMethodType.PATCH);
        // PATCH is served by the same client type as POST.
        assertInstanceOf(PostHttpClientFactory.class, integrationFactory.getFactory(bean));
    }
}
