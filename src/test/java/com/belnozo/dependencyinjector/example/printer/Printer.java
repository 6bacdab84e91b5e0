package com.belnozo.dependencyinjector.example.printer;

/**
 * Example interface with two implementations, so a field of this type is injected by name.
 */
public interface Printer {

    /**
     * Prints the text.
     *
     * @param text text to print
     * @return the line printed
     */
    String print(String text);
}
