package com.belnozo.dependencyinjector.example;

/**
 * Example interface with one annotated implementation, {@link HelloGreeting}.
 */
public interface Greeting {

    /**
     * Returns the greeting word.
     *
     * @return greeting word
     */
    String text();
}
