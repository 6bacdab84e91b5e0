/*
 * Runtime-retained annotation for classes, read through reflection, carrying an optional name and
 * a scope.
 */
package com.belnozo.dependencyinjector.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DependencyInjectionObject {
    String name() default "";
    
    /**
     * Leaving scope out yields SINGLETON.
     */
    Scope scope() default Scope.SINGLETON;
}
