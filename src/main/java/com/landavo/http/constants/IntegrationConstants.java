/*
 * Constants for outbound HTTP calls: two map keys and four enums whose value() gives the string to
 * send. HttpMethodType and HttpEntityType return their own names, while HttpContentType and
 * HttpAcceptType return media-type header values.
 */
package com.landavo.http.constants;

public final class IntegrationConstants {

    /**
     * Key names under which a supplier's response body and HTTP status code are stored.
     */
    public static final String SUPPLIER_RESPONSE_KEY="supplierResponse";
    public static final String SUPPLIER_HTTPSTATUS_KEY="httpStatusCode";
    /**
     * The private constructor keeps this holder of static constants from being instantiated.
     */
    private IntegrationConstants(){// Empty Constructor
    }


    public enum HttpMethodType {
        POST("POST"),
        PUT("PUT"),
        GET("GET"),
        PATCH("PATCH");

        private String methodType;
        HttpMethodType(String methodType) {
            this.methodType = methodType;
        }

        public String value(){
            return methodType;
        }
    }

    /**
     * Values for the http header 'Content-Type'.
     */
    public enum HttpContentType {
        /**
         * FORM has no charset parameter here, unlike HttpAcceptType.FORM, which appends
         * charset=utf-8.
         */
        JSON("application/json; charset=utf-8"),
        XML("application/xml; charset=utf-8"),
        FORM("application/x-www-form-urlencoded");


        private String httpContentTypes;
        HttpContentType(String httpContentType) {
            httpContentTypes = httpContentType;
        }

        public String value(){
            return httpContentTypes;
        }
    }

    public enum HttpAcceptType{
        JSON("application/json; charset=utf-8"),
        XML("application/xml; charset=utf-8"),
        FORM("application/x-www-form-urlencoded; charset=utf-8"),
        CSV("text/csv; charset=utf-8"),
        /**
         * ALL sends the wildcard media range, accepting a response of any type.
         */
        ALL("*/*");

        private String httpAcceptTypes;
        HttpAcceptType(String httpAcceptType) {
            httpAcceptTypes = httpAcceptType;
        }

        public String value(){
            return httpAcceptTypes;
        }
    }

    public enum HttpEntityType {
        JSON("JSON"),
        XML("XML"),
        FORM("FORM");

        private String entityType;
        HttpEntityType(String entityType) {
            this.entityType = entityType;
        }

        public String value(){
            return entityType;
        }
    }

}
