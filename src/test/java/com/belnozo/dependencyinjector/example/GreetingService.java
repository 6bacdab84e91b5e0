package com.belnozo.dependencyinjector.example;

import com.belnozo.dependencyinjector.annotations.DependencyInjectionObject;
import com.belnozo.dependencyinjector.annotations.InitObject;
import com.belnozo.dependencyinjector.annotations.InjectField;
import com.belnozo.dependencyinjector.example.printer.Printer;

/**
 * Example SINGLETON: its fields are injected through their setters, then its init method greets once.
 */
@DependencyInjectionObject
public class GreetingService {

    @InjectField
    private Visit visit;

    @InjectField
    private Greeting greeting;

    @InjectField(name = "console")
    private Printer printer;

    private String firstGreeting;

    /**
     * Setter through which the factory injects the field.
     *
     * @param visit object to inject
     */
    public void setVisit(Visit visit) {
        this.visit = visit;
    }

    /**
     * Setter through which the factory injects the field.
     *
     * @param greeting object to inject
     */
    public void setGreeting(Greeting greeting) {
        this.greeting = greeting;
    }

    /**
     * Setter through which the factory injects the field.
     *
     * @param printer object to inject
     */
    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    /**
     * Greets the world once, with the injected greeting and printer.
     */
    @InitObject
    private void init() {
        firstGreeting = greet("world");
    }

    /**
     * Greets the given name through the injected printer.
     *
     * @param name who is greeted
     * @return the line printed
     */
    public String greet(String name) {
        return printer.print(greeting.text() + ", " + name + "!");
    }

    /**
     * Returns the visit injected into the class-typed field.
     *
     * @return injected visit
     */
    public Visit getVisit() {
        return visit;
    }

    /**
     * Returns what the init method printed.
     *
     * @return first greeting
     */
    public String getFirstGreeting() {
        return firstGreeting;
    }
}
