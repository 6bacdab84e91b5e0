package com.belnozo.dependencyinjector;

/**
 * Object factory is an interface having two overridden methods.
 * Intended for getting an object.
 *
 * @see ApplicationObjectFactory
 */
public interface ObjectFactory {

    /**
     * Returns an object of the specified class. Performs necessary initializations before using.
     *
     * @param objectClass class of the object to be returned
     * @return object of the specified class
     */
    Object getObject(Class<?> objectClass);

    /**
     * Returns the object registered under the given name.
     *
     * @param objectName name of the requested object
     * @return the object with this name
     * @throws RuntimeException if there is no object with this name
     */
    Object getObject(String objectName);

}
