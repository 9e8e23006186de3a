/*
 * Holds one request-data formatter and one response-data formatter as a pair, with Lombok
 * generating the builder, both constructors, accessors, equals, hashCode and toString.
 */
package com.landavo.http.bean;

import com.landavo.http.service.RequestDataFormatter;
import com.landavo.http.service.ResponseDataFormatter;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RequestAndResponseFormatter {

    private RequestDataFormatter requestDataFormatter;
    private ResponseDataFormatter responseDataFormatter;
}
