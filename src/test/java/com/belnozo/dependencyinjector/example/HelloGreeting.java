package com.belnozo.dependencyinjector.example;

import com.belnozo.dependencyinjector.annotations.DependencyInjectionObject;

/**
 * The only implementation of {@link Greeting}, registered under its simple class name.
 */
@DependencyInjectionObject
public class HelloGreeting implements Greeting {

    /**
     * Returns the greeting word.
     *
     * @return "Hello"
     */
    @Override
    public String text() {
        return "Hello";
    }
}
