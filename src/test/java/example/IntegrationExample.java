/*
 * Starts the local echo server and builds the kind of Spring context an application needs: an
 * HttpTracing bean, two named formatter beans, and a scan of com.landavo. It sends each
 * command-line argument, or "hello" when none is given, through execute with those formatters. It
 * prints what the response formatter received and what execute returned. It also prints a GET made
 * through processRequest and a POST made through RestTemplateUtility, then closes the context and
 * stops the server.
 */
package example;

import brave.Tracing;
import brave.http.HttpTracing;

import com.landavo.http.bean.RequestAndResponseFormatter;
import com.landavo.http.constants.IntegrationPropertiesBean;
import com.landavo.http.helper.IntegrationHelper;
import com.landavo.http.service.RequestDataFormatter;
import com.landavo.http.service.ResponseDataFormatter;
import com.landavo.http.utils.RestTemplateUtility;
import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * How an application wires the library: a context scanning com.landavo, an HttpTracing bean and
 * named formatter beans. Each argument is sent to the local EchoSupplier.
 */
public final class IntegrationExample {

    private IntegrationExample() {
    }

    public static void main(String[] args) throws Exception {
        HttpServer supplier = EchoSupplier.start();
        String url = EchoSupplier.url(supplier, "/echo");

        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean(HttpTracing.class, () -> HttpTracing.create(Tracing.newBuilder().build()));
        context.registerBean("exampleRequestFormatter", RequestDataFormatter.class, () -> new RequestDataFormatter() {
            @Override
            public <T> IntegrationPropertiesBean fetchRequestBody(T requestData) {
                // The helper is fetched from the context at call time, after refresh has created
                // it, rather than when the formatter bean is built.
                return context.getBean(IntegrationHelper.class)
                        .preparePostJsonRequest(Collections.singletonMap("data", requestData), url);
            }
        });
        context.registerBean("exampleResponseFormatter", ResponseDataFormatter.class, () -> new ResponseDataFormatter() {
            @Override
            public <T> void handleResponse(T responseData, Map<String, String> responseMetaMap) {
                System.out.println("response formatter got :: " + responseMetaMap);
            }
        });
        context.scan("com.landavo");
        context.refresh();

        IntegrationHelper helper = context.getBean(IntegrationHelper.class);
        RequestAndResponseFormatter formatters = helper.prepareFormatters("exampleRequestFormatter", "exampleResponseFormatter");
        // With no arguments the loop still runs once with "hello".
        for (String data : args.length > 0 ? args : new String[] {"hello"}) {
            System.out.println("execute :: " + helper.execute(formatters, data));
        }
        // The raw JSON from processRequest is printed, with supplierResponse and httpStatusCode,
        // rather than unwrapped.
        System.out.println("processRequest GET :: " + helper.processRequest(helper.prepareGetJsonRequest(url)));
        System.out.println("RestTemplateUtility POST :: " + context.getBean(RestTemplateUtility.class)
                .execute(helper.preparePostJsonRequest(Collections.singletonMap("data", "rest"), url)));

        context.close();
        // stop(0) shuts the server down without waiting for open exchanges.
        supplier.stop(0);
    }
}
