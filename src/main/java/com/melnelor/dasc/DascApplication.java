/*
 * Starts the Spring Boot application, whose component scan and auto-configuration cover this
 * package and those below it.
 */
package com.melnelor.dasc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DascApplication {
    public static void main(String[] args) {
        SpringApplication.run(DascApplication.class, args);
    }
}
