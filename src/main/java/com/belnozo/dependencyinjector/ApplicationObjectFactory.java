package com.belnozo.dependencyinjector;

import com.belnozo.dependencyinjector.annotations.DependencyInjectionObject;
import com.belnozo.dependencyinjector.annotations.InitObject;
import com.belnozo.dependencyinjector.annotations.InjectField;
import com.belnozo.dependencyinjector.annotations.Scope;
import com.belnozo.dependencyinjector.exceptions.DependencyInjectionExceptions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application object factory (ApplicationObjectFactory) is responsible for creating objects.
 * Works with java classes annotated {@code @DependencyInjectionObject}.
 * Can return an object of any class with annotation {@code @DependencyInjectionObject},
 * as well as the singleton of such a class.
 * Uses it for field injection (gets an appropriate field object),
 * calls the initial methods (methods with the annotation {@code @InitObject})
 * of the object immediately after creation.
 *
 *
 * @see com.belnozo.dependencyinjector.annotations.DependencyInjectionObject
 * @see com.belnozo.dependencyinjector.annotations.Scope
 * @see com.belnozo.dependencyinjector.annotations.InjectField
 * @see com.belnozo.dependencyinjector.annotations.InitObject
 */

public class ApplicationObjectFactory implements ObjectFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationObjectFactory.class);

    /**
     * Stores singletons of classes with SINGLETON scope.
     */
    private final Map<String, Object> singletons = new HashMap<>();

    /**
     * Stores java classes annotated with the {@code @DependencyInjectionObject} annotation.
     */
    private final Map<String, Class<?>> annotatedClasses;


    /**
     * Builds the whole registry up front: scans the package, then creates every SINGLETON class
     * eagerly, so a scan, wiring or init failure surfaces here rather than on first use.
     */
    public ApplicationObjectFactory(String scanPackage) {

        PackageScanner packageScanner = new PackageScanner(scanPackage);
        annotatedClasses = packageScanner.getAnnotatedClasses();

        // Must run after annotatedClasses is assigned, because singleton creation resolves
        // dependencies through that map.
        initSingletons();

    }

    /**
     * Returns an object of the specified class.
     * If the scope of the {@code DependencyInjectionObject} annotation is SINGLETON in this class "class",
     * then the singleton of the class will be returned.
     *
     * @param objectClass class of the object to be returned
     * @return object of the specified class
     * @see DependencyInjectionObject
     * @see Scope
     */
    @Override
    public Object getObject(Class<?> objectClass) {

        if (objectClass == null) {
            LOGGER.error("Object class is null");
            throw new DependencyInjectionExceptions("Object class is null");
        }

        // Interfaces are never annotated themselves, so they are resolved through the single
        // annotated class that implements them.
        if (objectClass.isInterface()) {
            return findImplementation(objectClass);
        }

        if (objectClass.isAnnotationPresent(DependencyInjectionObject.class)) {

            DependencyInjectionObject annotation = objectClass.getAnnotation(DependencyInjectionObject.class);

            // PROTOTYPE objects are never cached; every call builds, injects and initialises a
            // fresh instance.
            if (annotation.scope() == Scope.PROTOTYPE) {
                return createObject(objectClass);
            }

            // Same naming rule as PackageScanner, so an object created here lands under the key
            // initSingletons checks, and no second instance is made. For example, a class Foo with
            // no name maps to "Foo".
            String objectName = annotation.name().isEmpty() ? objectClass.getSimpleName() : annotation.name();

            // A singleton can already be here when it was pulled in as a dependency of another
            // object before its own turn in initSingletons.
            if (singletons.containsKey(objectName)) {
                LOGGER.debug("Object [{}] from map [singletons] obtained", objectName);
                return singletons.get(objectName);
            }

            // createObject already puts the singleton in the map before its fields are injected;
            // putting it again here keeps the same instance.
            Object singleton = createObject(objectClass);
            singletons.put(objectName, singleton);

            LOGGER.debug("Object of class [{}] with objectName [{}] added to the map [singletons]. Object [{}]",
                    objectClass, objectName, singleton);

            return singleton;
        }


        // A concrete class that is neither annotated nor an interface cannot be served, even if it
        // has a no-arg constructor.
        LOGGER.error("Class is not annotated with annotation [DependencyInjectionObject.class] Class: " + objectClass);
        throw new DependencyInjectionExceptions
                ("Class is not annotated with annotation [DependencyInjectionObject.class] Class: " + objectClass);
    }

    /**
     * Returns the implementation of the interface if it is unique.
     *
     * @param ifc interface whose implementation will be returned.
     * @return implementation of interface.
     */
    private Object findImplementation(Class<?> ifc) {
        // Only scanned annotated classes are candidates. Exactly one match is required, since with
        // two there is no rule to choose between them.
        List<Class<?>> impls = new ArrayList<>();
        for (Class<?> annotatedClass : annotatedClasses.values()) {
            if (ifc.isAssignableFrom(annotatedClass)) {
                impls.add(annotatedClass);
            }
        }

        if (impls.size() == 0) {
            LOGGER.error("[{}] has 0 implementation", ifc);
            throw new DependencyInjectionExceptions(ifc + " has  0 implementation");
        }
        if (impls.size() == 1) {
            // Goes back through getObject so the implementation's scope is honoured: a singleton
            // is reused, a prototype is rebuilt.
            return getObject(impls.get(0));
        }

        LOGGER.error("[{}] has more then 1 implementation. Impl: [{}]", ifc, impls);
        throw new DependencyInjectionExceptions(ifc + " has more then 1 implementation."
                + "Impl: " + impls);
    }

    /**
     * Returns the object registered under the given name.
     *
     * @param objectName name of the requested object
     * @return the object with this name
     * @throws DependencyInjectionExceptions if there is no object with this name
     * @see DependencyInjectionObject
     */
    @Override
    public Object getObject(String objectName) {

        if (objectName == null) {
            LOGGER.error("Object name is null");
            throw new DependencyInjectionExceptions("Object name is null");
        }

        // Only singletons are cached by name; a PROTOTYPE name falls through to the class lookup
        // below and yields a new instance.
        if (singletons.containsKey(objectName)) {
            LOGGER.debug("Object [{}] from map [singletons] obtained", objectName);
            return singletons.get(objectName);
        }


        if (annotatedClasses.containsKey(objectName)) {
            // Keys are the annotation name, or the simple class name when that is empty, as set by
            // PackageScanner.
            return getObject(annotatedClasses.get(objectName));
        }

        LOGGER.error("Class with name [{}] does not exist or is not annotated with annotation [DependencyInjectionObject.class]"
                , objectName);
        throw new DependencyInjectionExceptions("Class with name: " + objectName +
                " does not exist or is not annotated with annotation [DependencyInjectionObject.class]");
    }

    /**
     * Creates singletons for classes annotated with {@code @DependencyInjectionObject}
     * with field initialization and performs their initial methods.
     *
     * @throws DependencyInjectionExceptions if it was not possible to create and initialize a singleton
     * @see DependencyInjectionObject
     * @see Scope
     */
    private void initSingletons() {

        LOGGER.debug("Initialization of all singletons started");

        // HashMap iteration order is unspecified, so creation order between singletons is not
        // fixed; dependencies may be built on demand earlier.
        for (Map.Entry<String, Class<?>> entry : annotatedClasses.entrySet()) {
            Class<?> annotatedClass = entry.getValue();
            String objectName = entry.getKey();

            DependencyInjectionObject annotation = annotatedClass
                    .getAnnotation(DependencyInjectionObject.class);

            if (annotation.scope() == Scope.SINGLETON) {

                // Skips classes already created as a dependency of an earlier singleton, keeping
                // exactly one instance per name.
                if (singletons.containsKey(objectName)) {
                    LOGGER.debug("Object of class [{}] with such objectName [{}] already exist." +
                                    " Object creation not required. Existing object: [{}]"
                            , annotatedClass, objectName, singletons.get(objectName));
                    continue;
                }
                Object singleton = createObject(annotatedClass);
                singletons.put(objectName, singleton);

                LOGGER.debug("Object of class [{}] with objectName [{}] added to the map [singletons]. Object [{}]"
                        , annotatedClass, objectName, singleton);
            }
        }

        LOGGER.debug("Initialization of all singletons finished");
    }


    /**
     * Creates, injects fields, and performs initial methods of the specified object.
     *
     * @param objectClass class of the object to be created
     * @return created object
     * @throws DependencyInjectionExceptions if the object could not be created, injected or initialized
     * @see com.belnozo.dependencyinjector.annotations.InjectField
     * @see com.belnozo.dependencyinjector.annotations.InitObject
     */

    private Object createObject(Class<?> objectClass) {

        // Order matters: fields are injected before init methods run, so an @InitObject method can
        // rely on its dependencies being set.
        Object object = getInstance(objectClass);
        // A SINGLETON enters the map before its fields are injected, so a dependency that injects
        // it back gets this instance instead of creating it again without end.
        DependencyInjectionObject annotation = objectClass.getAnnotation(DependencyInjectionObject.class);
        if (annotation.scope() == Scope.SINGLETON) {
            singletons.put(annotation.name().isEmpty() ? objectClass.getSimpleName() : annotation.name(), object);
        }
        injectFields(object);
        initObject(object);

        LOGGER.debug("Creation, field injection, initialization of object of class [{}] finished. Object [{}]"
                , objectClass, object);
        return object;
    }

    /**
     * Injects fields annotated with {@code @InjectField} into the specified object.
     *
     * @param modifiedObject object to modify
     * @throws DependencyInjectionExceptions if a field could not be injected
     * @see com.belnozo.dependencyinjector.annotations.InjectField
     */
    private void injectFields(Object modifiedObject) {

        LOGGER.debug("Field injection of object [{}] started", modifiedObject);

        Class<?> objectClass = modifiedObject.getClass();
        // getDeclaredFields covers only fields declared on this class, so @InjectField fields in a
        // superclass are not injected.
        for (Field field : objectClass.getDeclaredFields()) {

            if (field.isAnnotationPresent(InjectField.class)) {
                Class<?> fieldType = field.getType();
                String setterName = getSetterName(field);

                try {
                    // The field is set only through a public setter whose parameter type exactly
                    // equals the field type; without one, injection fails with
                    // NoSuchMethodException.
                    Method setter = modifiedObject.getClass().getMethod(setterName, fieldType);
                    Object dependencyObject = getDependencyObject(field);

                    // A name-based lookup can return an object of any registered class, so the
                    // type is checked before invoking the setter.
                    if (!fieldType.isAssignableFrom(dependencyObject.getClass())) {
                        LOGGER.error("The field does not match the object type. Field: [{}], object: [{}]",
                                field, dependencyObject);
                        throw new DependencyInjectionExceptions("The field does not match the object type." +
                                " Field: " + field + ", object: " + dependencyObject);
                    }

                    setter.invoke(modifiedObject, dependencyObject);
                    LOGGER.debug("Object [{}] injected into field [{}]", dependencyObject, field);

                } catch (IllegalAccessException e) {
                    LOGGER.error("No access to method [{}] of class [{}]. ", setterName, objectClass);
                    throw new DependencyInjectionExceptions("No access to method of class " + objectClass, e);
                } catch (NoSuchMethodException e) {
                    LOGGER.error(modifiedObject.getClass() + " has no method " + setterName, e);
                    throw new DependencyInjectionExceptions(modifiedObject.getClass() + " has no method " + setterName, e);
                } catch (InvocationTargetException e) {
                    LOGGER.error("Method exception. Object [{}]. Method [{}]"
                            , objectClass, setterName);
                    throw new DependencyInjectionExceptions("Method exception. Object "
                            + objectClass + ". Method " + setterName, e);
                }
            }
        }
        LOGGER.debug("Field injection of object [{}] finished", modifiedObject);
    }

    /**
     * Gets the object to inject into the field.
     * For an interface field, if the dependency name is specified in the annotation,
     * it calls {@code getObject(String objectName)}, otherwise it looks for the unique implementation.
     * For other fields it calls {@code getObject(Class<?> objectClass)}.
     *
     * @param field field to inject object
     * @return object to inject into the field.
     * @see com.belnozo.dependencyinjector.annotations.InjectField
     */
    private Object getDependencyObject(Field field) {

        Class<?> objectClass = field.getType();

        // The annotation name is only consulted for interface fields; for a class-typed field it
        // is ignored and the field type decides.
        if (objectClass.isInterface()) {
            String dependencyName =
                    field.getAnnotation(InjectField.class).name();
            if (!dependencyName.isEmpty()) {
                return getObject(dependencyName);
            }
            return findImplementation(objectClass);
        }

        return getObject(objectClass);
    }

    /**
     * Executes methods of the specified object annotated with {@code @InitObject}.
     *
     * @param object object whose initial methods will be performed
     * @throws DependencyInjectionExceptions if an initial method could not be invoked
     * @see com.belnozo.dependencyinjector.annotations.InitObject
     */

    private void initObject(Object object) {

        LOGGER.debug("Initialization of object [{}] started", object);

        Class<?> objectClass = object.getClass();

        // Only methods declared on this class are considered, and reflection returns them in no
        // particular order. setAccessible lets private init methods run. They are invoked with no
        // arguments, so they must take no parameters.
        for (Method method : objectClass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(InitObject.class)) {

                try {
                    method.setAccessible(true);
                    method.invoke(object);

                    LOGGER.debug("Method [{}] of object [{}] was invoked", method, object);
                } catch (IllegalAccessException e) {
                    LOGGER.error("No access to method [{}] of class [{}]", method, objectClass);
                    throw new DependencyInjectionExceptions("No access to method " + method +
                            " of class " + objectClass, e);
                } catch (InvocationTargetException e) {
                    LOGGER.error("Method exception. Object [{}]. Method [{}]", objectClass, method);
                    throw new DependencyInjectionExceptions("Method exception. Object " + objectClass +
                            ". Method " + method, e);
                }
            }
        }

        LOGGER.debug("Initialization of object [{}] finished", object);
    }

    /**
     * Generates a name like this - "set" + field name (capital letter)
     * For example, for the field "externalObject" the name will be setExternalObject.
     *
     * @param field field, whose set name you need to get
     * @return set name
     */
    private String getSetterName(Field field) {
        return "set" + field.getName().substring(0, 1).toUpperCase()
                + field.getName().substring(1);
    }

    /**
     * Creates an object of the specified class.
     *
     * @param objectClass class of the object to be created
     * @return created object
     * @throws DependencyInjectionExceptions if the object could not be created
     */
    private Object getInstance(Class<?> objectClass) {
        if (objectClass == null) {
            LOGGER.error("Can't create an object. Object class is null");
            throw new DependencyInjectionExceptions("Can't create an object. Object class is null");
        }

        // Kept outside the try so the access-error message can show the constructor. It is still
        // null if the lookup itself failed.
        Constructor<?> constructor = null;
        Object instance;


        try {
            // Requires a no-arg constructor. A declared but inaccessible one is found here and
            // then fails with IllegalAccessException, since setAccessible is not called.
            constructor = objectClass.getDeclaredConstructor();

            instance = constructor.newInstance();

        } catch (IllegalAccessException e) {
            LOGGER.error("No access to constructor [{}] of class [{}]", constructor, objectClass);
            throw new DependencyInjectionExceptions("No access to constructor "
                    + constructor + " of class " + objectClass, e);
        } catch (InstantiationException e) {
            LOGGER.error("Object of class [{}] cannot be instantiated", objectClass);
            throw new DependencyInjectionExceptions("Object of class " + objectClass +
                    " cannot be instantiated", e);
        } catch (NoSuchMethodException e) {
            LOGGER.error("Constructor of class [{}] cannot be found", objectClass);
            throw new DependencyInjectionExceptions("Constructor of class " + objectClass +
                    "cannot be found", e);
        } catch (InvocationTargetException e) {
            LOGGER.error("Constructor exception [{}]. Object [{}]", e, objectClass);
            throw new DependencyInjectionExceptions("Constructor exception " + e +
                    ". Object " + objectClass, e);
        }

        LOGGER.debug("Object [{}] created", instance);
        return instance;
    }


}
