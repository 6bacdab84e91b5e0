package com.belnozo.dependencyinjector.example.printer;

import com.belnozo.dependencyinjector.annotations.DependencyInjectionObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints to the console under the name "console" and keeps the lines it printed.
 */
@DependencyInjectionObject(name = "console")
public class ConsolePrinter implements Printer {

    private final List<String> lines = new ArrayList<>();

    /**
     * Prints the text with a "[console]" prefix.
     *
     * @param text text to print
     * @return the line printed
     */
    @Override
    public String print(String text) {
        String line = "[console] " + text;
        lines.add(line);
        System.out.println(line);
        return line;
    }

    /**
     * Returns the lines printed so far.
     *
     * @return printed lines
     */
    public List<String> getLines() {
        return lines;
    }
}
