package com.belnozo.dependencyinjector.example.printer;

import com.belnozo.dependencyinjector.annotations.DependencyInjectionObject;

/**
 * Second implementation of {@link Printer}: prints the text in capitals.
 */
@DependencyInjectionObject
public class ShoutingPrinter implements Printer {

    /**
     * Prints the text in capitals.
     *
     * @param text text to print
     * @return the line printed
     */
    @Override
    public String print(String text) {
        String line = text.toUpperCase();
        System.out.println(line);
        return line;
    }
}
