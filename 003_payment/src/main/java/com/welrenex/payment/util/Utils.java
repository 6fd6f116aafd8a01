package com.welrenex.payment.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Utils {

    /**
     * One shared mapper. ObjectMapper is thread-safe once configured, and this one is never
     * reconfigured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The value as JSON text, as the payment details are stored.
     */
    public static String convertValueToJSON(Object value) throws JsonProcessingException {
        return MAPPER.writeValueAsString(value);
    }
}
