package com.valdano.sdk.javasdk.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides utility methods for working with an ObjectMapper instance.
 * It is a final class and cannot be instantiated.
 *
 * The class includes a private constructor that throws an UnsupportedOperationException
 * to prevent instantiation. It initializes an ObjectMapper instance and provides methods
 * for configuring and accessing it.
 *
 * Dependencies:
 * - com.fasterxml.jackson.databind.ObjectMapper
 * - com.fasterxml.jackson.databind.DeserializationFeature
 * - com.fasterxml.jackson.annotation.JsonInclude
 * - org.apache.commons.lang3.ObjectUtils
 *
 * Usage:
 * This class should be utilized as a utility class, providing static methods for working
 * with an ObjectMapper instance. It is not meant to be instantiated.
 */
public final class MapperUtils {
    private static final Logger log = LoggerFactory.getLogger(MapperUtils.class);
    /**
     * Created lazily on the first getMapper call and then shared by every caller. getMapper is
     * synchronized, so no caller sees it before it is configured.
     */
    private static ObjectMapper mapper;

    private static void init() {

        mapper = new ObjectMapper();

        // Picks up every Jackson module found on the classpath, such as java.time support.
        mapper.findAndRegisterModules();

        // Any class without ignoreUnknown fails to parse when the payload has an unexpected field.
        mapper.enable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        // Leaves out null values, empty strings, empty collections and empty maps when writing.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
    }

    /**
     * Retrieves the ObjectMapper instance, initializing it if necessary.
     *
     * If the ObjectMapper instance is not already initialized, this method will initialize it.
     *
     * @return the objectMapper instance
     */
    public static synchronized ObjectMapper getMapper() {
        // With a single argument this is simply a null check on mapper.
        if (!ObjectUtils.anyNotNull(mapper)) {
            init();
        }

        return mapper;
    }

    /**
     * Private constructor for MapperUtils.
     *
     * This constructor is private to prevent instantiation of the MapperUtils class.
     * It throws an UnsupportedOperationException to indicate that the class cannot be instantiated.
     *
     * @throws UnsupportedOperationException indicating that the class cannot be instantiated
     */
    private MapperUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
