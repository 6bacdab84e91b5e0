package com.belnozo.dependencyinjector;

import com.belnozo.dependencyinjector.annotations.DependencyInjectionObject;
import com.belnozo.dependencyinjector.exceptions.DependencyInjectionExceptions;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package scanner searches for java classes annotated with the {@code @DependencyInjectionObject} annotation
 * in the specified directory.
 * You must specify the package when creating the object.
 * Saves links to the found java classes in a map, where the key is the object name,
 * and the value is the link to the java class.
 *
 *
 * @see DependencyInjectionObject
 */

public class PackageScanner {

    private static final Logger LOGGER = LoggerFactory.getLogger(PackageScanner.class);

    /**
     * Stores java classes annotated with the {@code @DependencyInjectionObject} annotation.
     */
    private final Map<String, Class<?>> annotatedClasses = new HashMap<>();

    /**
     * Stores the name of the package to scan.
     */
    private final String scanPackage;

    public PackageScanner(String scanPackage) {
        this.scanPackage = scanPackage;
    }

    /**
     * Returns java classes in the specified package annotated with {@code @DependencyInjectionObject}
     * @return classes annotated with {@code @DependencyInjectionObject}
     * @throws DependencyInjectionExceptions if there are no annotated classes in the package
     */
    public Map<String, Class<?>> getAnnotatedClasses() {
        // Fills the scanner's own map, which is returned as is and kept by the factory. It is
        // cleared first, so a second call scans afresh instead of finding every name twice.
        annotatedClasses.clear();
        findAnnotatedClasses(getScanDirectory(), scanPackage);

        // An empty result is an error, so a factory never starts with nothing to serve.
        if (annotatedClasses.isEmpty()) {
            LOGGER.error("No classes were found annotated with annotation [DependencyInjectionObject] in the package [{}]"
                    , scanPackage);
            throw new DependencyInjectionExceptions("No classes were found annotated with annotation" +
                    " [DependencyInjectionObject] in the package " + scanPackage);
        }

        return annotatedClasses;
    }

    /**
     * Gets the root directory with the specified package.
     *
     * @return a file containing a classes that are in the specified package
     */
    private File getScanDirectory() {

        if (scanPackage == null) {
            LOGGER.error("Scan package is null");
            throw new DependencyInjectionExceptions("Scan package is null");
        }

        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        LOGGER.debug("Classloader [{}] obtained", classLoader);

        // Resource names always use '/' regardless of the platform
        String scanPath = scanPackage.replace('.', '/');

        // getResource returns only the first location for this path, so classes of the same
        // package elsewhere on the class path are not scanned.
        URL url = classLoader.getResource(scanPath);

        if (url == null) {
            LOGGER.error("Url is null, please check scanPackage[{}]", scanPackage);
            throw new DependencyInjectionExceptions("Url is null, please check scanPackage " + scanPackage);
        }

        File file;
        try {
            // File accepts only file: URIs, so the package has to be a directory on the file
            // system, not inside an archive.
            file = new File(url.toURI());
        } catch (URISyntaxException e) {
            LOGGER.error("URL could not be parsed as a URI reference. Please check scanPackage[{}] or URL[{}]." +
                    " Exception [{}]", scanPackage, url, e);
            throw new DependencyInjectionExceptions("URL could not be parsed as a URI reference." +
                    " Please check scanPackage " + scanPackage + " or URL " + url, e);
        }

        LOGGER.debug("File [{}] obtained by scan package [{}]", file, scanPackage);

        return file;
    }

    /**
     * Recursively searches for classes annotated with annotation {@code @DependencyInjectionObject}
     * in the package and subpackages.
     *
     * @param directory   directory to search
     * @param scanPackage package to search
     */
    private void findAnnotatedClasses(File directory, String scanPackage) {

        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = directory.listFiles();

        if (files == null) {
            LOGGER.error("File [{}] isn't a directory", directory);
            throw new DependencyInjectionExceptions("File " + directory + " isn't a directory");
        }

        for (File currentFile : files) {

            if (currentFile.isDirectory()) {
                // Appending the directory name keeps the dotted package name in step with the
                // path, for example "app" plus "dao" gives "app.dao".
                String subPackage = scanPackage + "." + currentFile.getName();
                findAnnotatedClasses(currentFile, subPackage);

            } else if (currentFile.getName().endsWith(".class")) {
                // Strips the extension: "Foo.class" in "app.dao" gives "app.dao.Foo", and
                // "Outer$Inner.class" gives "app.dao.Outer$Inner", the binary name Class.forName
                // expects.
                String className = scanPackage + "."
                        + currentFile.getName().substring(0, currentFile.getName().lastIndexOf("."));

                Class<?> objectClass;

                try {
                    // Class.forName initialises the class, so static initialisers run for every
                    // class file found, annotated or not.
                    objectClass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    LOGGER.error("No class with the specified name could be found. ClassName: [{}]", className);
                    throw new DependencyInjectionExceptions("No class with the specified name could be found." +
                            "ClassName: " + className, e);
                }

                if (objectClass.isAnnotationPresent(DependencyInjectionObject.class)) {
                    DependencyInjectionObject annotation = objectClass.getAnnotation(DependencyInjectionObject.class);
                    String objectName = annotation.name().isEmpty() ? objectClass.getSimpleName() : annotation.name();

                    // Names must be unique across the whole scan. Two classes both called Service
                    // in different subpackages clash unless one sets an explicit name.
                    if (annotatedClasses.containsKey(objectName)) {
                        LOGGER.error("Class [{}] and class [{}] have the same name [{}]",
                                objectClass, annotatedClasses.get(objectName), objectName);
                        throw new DependencyInjectionExceptions("Class " + objectClass + " and class " +
                                annotatedClasses.get(objectName) + " have the same name " + objectName);
                    }
                    annotatedClasses.put(objectName, objectClass);

                    LOGGER.debug("Class [{}] added to the map of annotated classes", objectClass);
                }
            }
        }
    }
}
