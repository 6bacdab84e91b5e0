/*
 * Builds a factory over this package, fetches the GreetingService singleton and prints one line
 * per feature, ending with the exception raised for an unknown name.
 */
package com.belnozo.dependencyinjector.example;

import com.belnozo.dependencyinjector.ApplicationObjectFactory;
import com.belnozo.dependencyinjector.exceptions.DependencyInjectionExceptions;

/**
 * The library's example: builds a factory over this package and shows each job once.
 */
public class Example {

    /**
     * Runs the example.
     *
     * @param args not used
     */
    public static void main(String[] args) {
        // Constructing the factory already runs GreetingService's init, so "[console] Hello,
        // world!" is printed before any line below.
        ApplicationObjectFactory factory = new ApplicationObjectFactory("com.belnozo.dependencyinjector.example");

        GreetingService service = (GreetingService) factory.getObject(GreetingService.class);
        System.out.println("@InitObject ran after injection and printed: " + service.getFirstGreeting());
        System.out.println("SINGLETON by class and by name is one instance: "
                + (service == factory.getObject("GreetingService")));
        System.out.println("PROTOTYPE gives a new instance each time: "
                + (factory.getObject(Visit.class) != factory.getObject(Visit.class)));
        System.out.println("Interface Greeting is served by: "
                + factory.getObject(Greeting.class).getClass().getSimpleName());
        // Visit declares no toString, so this prints Object's default class-and-hash form.
        System.out.println("@InjectField set the class-typed field to: " + service.getVisit());
        System.out.println("@InjectField set Greeting by its implementation and Printer by name \"console\": "
                + service.greet("reader"));

        try {
            // An unregistered name throws DependencyInjectionExceptions, which is caught so that
            // its message can be shown.
            factory.getObject("noSuchObject");
        } catch (DependencyInjectionExceptions e) {
            System.out.println("Unknown name: " + e.getMessage());
        }
    }
}
