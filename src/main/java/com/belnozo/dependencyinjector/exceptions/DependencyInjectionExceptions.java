/*
 * Unchecked exception, so callers need no throws clause; its constructors take a message, a
 * wrapped cause, or both.
 */
package com.belnozo.dependencyinjector.exceptions;

public class DependencyInjectionExceptions extends RuntimeException {

    public DependencyInjectionExceptions(Exception e) {
        super(e);
    }

    public DependencyInjectionExceptions(String message, Exception e) {
        super(message, e);
    }

    public DependencyInjectionExceptions(String message) {
        super(message);
    }
}
