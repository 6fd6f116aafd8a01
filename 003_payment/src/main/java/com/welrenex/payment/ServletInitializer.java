/*
 * Lets the application start inside an external servlet container by pointing the Spring Boot
 * builder at DemoApplication as its configuration source.
 */
package com.welrenex.payment;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(DemoApplication.class);
	}

}
