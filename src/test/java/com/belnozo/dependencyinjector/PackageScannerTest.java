package com.belnozo.dependencyinjector;

import com.belnozo.dependencyinjector.example.GreetingService;
import com.belnozo.dependencyinjector.example.HelloGreeting;
import com.belnozo.dependencyinjector.example.Visit;
import com.belnozo.dependencyinjector.example.printer.ConsolePrinter;
import com.belnozo.dependencyinjector.example.printer.ShoutingPrinter;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Tests the map that {@link PackageScanner} builds on its own.
 */
class PackageScannerTest {

    /**
     * Keys are the annotation's name or else the simple class name, subpackages included.
     */
    @Test
    void mapsNamesToAnnotatedClassesOfPackageAndSubpackages() {
        Map<String, Class<?>> classes =
                new PackageScanner("com.belnozo.dependencyinjector.example").getAnnotatedClasses();

        assertEquals(Map.of("console", ConsolePrinter.class,
                "ShoutingPrinter", ShoutingPrinter.class,
                "HelloGreeting", HelloGreeting.class,
                "GreetingService", GreetingService.class,
                "Visit", Visit.class), classes);
    }
}
