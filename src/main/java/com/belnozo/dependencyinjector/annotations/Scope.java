/*
 * Two scope values, used as the type of DependencyInjectionObject's scope attribute.
 */
package com.belnozo.dependencyinjector.annotations;

public enum Scope {
    SINGLETON,
    PROTOTYPE,
}
