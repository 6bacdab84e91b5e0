/*
 * Exercises the factory the way a caller would. Most tests build a factory over the example
 * package and check several things: singletons are created eagerly, scopes are honoured, objects
 * can be found by class, by name or through an interface, setter injection works, and init runs
 * after injection. Failure tests pass a lambda to assertFails, which requires a
 * DependencyInjectionExceptions whose message contains a given fragment. Other fixture packages
 * supply a mutual-reference cycle, duplicate names and faulty classes.
 */
package com.belnozo.dependencyinjector;

import com.belnozo.dependencyinjector.example.Greeting;
import com.belnozo.dependencyinjector.example.GreetingService;
import com.belnozo.dependencyinjector.example.HelloGreeting;
import com.belnozo.dependencyinjector.example.Visit;
import com.belnozo.dependencyinjector.example.printer.ConsolePrinter;
import com.belnozo.dependencyinjector.example.printer.Printer;
import com.belnozo.dependencyinjector.exceptions.DependencyInjectionExceptions;
import com.belnozo.dependencyinjector.fixtures.cycle.MutualSingletons;
import com.belnozo.dependencyinjector.fixtures.faulty.FaultyObjects;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tests {@link ApplicationObjectFactory} as a caller uses it.
 */
class ApplicationObjectFactoryTest {

    private static final String EXAMPLE = "com.belnozo.dependencyinjector.example";

    /**
     * JUnit Jupiter makes a new test instance per test method by default, so each test starts with
     * fresh singletons and an empty printer line list.
     */
    private final ApplicationObjectFactory factory = new ApplicationObjectFactory(EXAMPLE);

    /**
     * Every SINGLETON is created, injected and initialised once when the factory starts.
     */
    @Test
    void startCreatesEverySingletonOnce() {
        // The single line already recorded is the "world" greeting printed by GreetingService's
        // init method while the factory started.
        ConsolePrinter printer = (ConsolePrinter) factory.getObject(ConsolePrinter.class);
        assertEquals(1, printer.getLines().size());

        // Asking again returns the existing singleton without re-running init, so the count stays
        // at 1.
        factory.getObject(GreetingService.class);
        assertEquals(1, printer.getLines().size());
    }

    /**
     * A SINGLETON is reused, a PROTOTYPE is new, an interface gets its one implementation.
     */
    @Test
    void getObjectByClassHonoursScopeAndInterfaces() {
        assertSame(factory.getObject(GreetingService.class), factory.getObject(GreetingService.class));
        assertNotSame(factory.getObject(Visit.class), factory.getObject(Visit.class));
        // Greeting has one annotated implementation, so asking for the interface yields the
        // HelloGreeting singleton itself.
        assertSame(factory.getObject(HelloGreeting.class), factory.getObject(Greeting.class));
    }

    /**
     * Names are the annotation's name or else the simple class name.
     */
    @Test
    void getObjectByNameGivesRegisteredObject() {
        // ConsolePrinter is registered as "console", its annotation name, not as its class name.
        assertSame(factory.getObject(ConsolePrinter.class), factory.getObject("console"));
        assertSame(factory.getObject(GreetingService.class), factory.getObject("GreetingService"));
        assertInstanceOf(Visit.class, factory.getObject("Visit"));
    }

    /**
     * Fields are set by class, by an interface's one implementation and by name,
     * and two singletons can inject each other.
     */
    @Test
    void injectFieldSetsEachKindOfField() {
        GreetingService service = (GreetingService) factory.getObject(GreetingService.class);

        assertInstanceOf(Visit.class, service.getVisit());
        // The expected text traces as "Hello" + ", " + "reader" + "!", then ConsolePrinter adds
        // the "[console] " prefix.
        assertEquals("[console] Hello, reader!", service.greet("reader"));

        // Two singletons that inject each other must end up holding each other's instances, so the
        // cycle closes on the same First object.
        ApplicationObjectFactory cycle = new ApplicationObjectFactory("com.belnozo.dependencyinjector.fixtures.cycle");
        MutualSingletons.First first = (MutualSingletons.First) cycle.getObject(MutualSingletons.First.class);
        assertSame(first, first.getSecond().getFirst());
    }

    /**
     * A private init method runs after the fields it uses are injected.
     */
    @Test
    void initObjectRunsAfterInjection() {
        GreetingService service = (GreetingService) factory.getObject(GreetingService.class);

        // The init method calls greet, which uses the injected greeting and printer, so this text
        // exists only if both were set before init ran.
        assertEquals("[console] Hello, world!", service.getFirstGreeting());
    }

    /**
     * A factory can't start without a package of uniquely named annotated classes.
     */
    @Test
    void startFailsOnBadPackage() {
        assertFails(() -> new ApplicationObjectFactory(null), "Scan package is null");
        assertFails(() -> new ApplicationObjectFactory("no.such.pkg"), "please check scanPackage");
        // The annotations package holds no class marked for injection.
        assertFails(() -> new ApplicationObjectFactory("com.belnozo.dependencyinjector.annotations"),
                "No classes were found");
        // The duplicate fixture registers two classes under one name.
        assertFails(() -> new ApplicationObjectFactory("com.belnozo.dependencyinjector.fixtures.duplicate"),
                "have the same name same");
    }

    /**
     * Asking for what the factory does not serve fails.
     */
    @Test
    void getObjectFailsOnWhatIsNotServed() {
        assertFails(() -> factory.getObject((Class<?>) null), "Object class is null");
        assertFails(() -> factory.getObject((String) null), "Object name is null");
        assertFails(() -> factory.getObject("noSuchObject"), "does not exist");
        assertFails(() -> factory.getObject(String.class), "is not annotated");
        // Runnable has no annotated implementation in the scanned package.
        assertFails(() -> factory.getObject(Runnable.class), "has  0 implementation");
        // Printer has two implementations, ConsolePrinter and ShoutingPrinter, which is why
        // GreetingService injects its printer by name.
        assertFails(() -> factory.getObject(Printer.class), "has more then 1 implementation");
    }

    /**
     * Objects that can't be made, wired or initialised fail.
     */
    @Test
    void getObjectFailsOnFaultyClasses() {
        ApplicationObjectFactory faulty = new ApplicationObjectFactory("com.belnozo.dependencyinjector.fixtures.faulty");

        // Each faulty fixture class fails at a different stage: construction, setter lookup, type
        // check or init. ThrowingConstructor is requested by name.
        assertFails(() -> faulty.getObject(FaultyObjects.NoDefaultConstructor.class), "cannot be found");
        assertFails(() -> faulty.getObject("ThrowingConstructor"), "Constructor exception");
        assertFails(() -> faulty.getObject(FaultyObjects.NoSetter.class), "has no method setPlain");
        assertFails(() -> faulty.getObject(FaultyObjects.WrongType.class), "does not match the object type");
        assertFails(() -> faulty.getObject(FaultyObjects.ThrowingInit.class), "Method exception");
    }

    private static void assertFails(Executable call, String message) {
        DependencyInjectionExceptions e = assertThrows(DependencyInjectionExceptions.class, call);
        // The message is matched by fragment, and the actual message is used as the failure text
        // so a mismatch shows what was thrown.
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }
}
