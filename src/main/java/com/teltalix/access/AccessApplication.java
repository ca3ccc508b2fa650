/*
 * Starts the Spring Boot application, either standalone through main or as a WAR in an external
 * servlet container through configure. Database auto-configuration is turned off, servlet
 * components are scanned, scheduling is enabled, and the embedded container gets a longer session
 * timeout.
 */
package com.teltalix.access;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.embedded.ConfigurableEmbeddedServletContainer;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.boot.web.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@ServletComponentScan
@EnableScheduling
public class AccessApplication extends SpringBootServletInitializer{

    public static void main(String[] args) {
        SpringApplication.run(AccessApplication.class, args);
    }
    
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(AccessApplication.class);
    }
    
    @Bean
    public EmbeddedServletContainerCustomizer containerCustomizer() {
        return new EmbeddedServletContainerCustomizer() {
            @Override
            public void customize(ConfigurableEmbeddedServletContainer container) {
                // This overload takes seconds, so 15000 gives sessions about 250 minutes of idle
                // time instead of the 30-minute default.
                container.setSessionTimeout(15000);
            }
        };
    }
}
