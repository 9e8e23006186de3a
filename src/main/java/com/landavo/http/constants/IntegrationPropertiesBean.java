/*
 * Carries the settings for one HTTP call: target URL, either a raw string payload or form fields,
 * method, media types, headers, credentials and a response slot. Lombok generates the builder,
 * both constructors, accessors and toString.
 */
package com.landavo.http.constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class IntegrationPropertiesBean {

    private String url;
    private String requestPayload;
    private Map<String, String> formRequestPayload;
    private IntegrationConstants.HttpEntityType entityType;
    private IntegrationConstants.HttpAcceptType acceptType;
    private IntegrationConstants.HttpContentType contentType;
    private IntegrationConstants.HttpMethodType methodType;

    /**
     * Builder.Default makes a builder that never sets headers start with an empty list instead of
     * null.
     */
    @Builder.Default
    private List<Header> headersArray = new ArrayList<>();

    @Builder.Default
    private boolean isEntityLogRequired = true;

    private String response;

    private String authUser;

    private String authPass;
}
