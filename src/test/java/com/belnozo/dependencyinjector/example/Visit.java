package com.belnozo.dependencyinjector.example;

import com.belnozo.dependencyinjector.annotations.DependencyInjectionObject;
import com.belnozo.dependencyinjector.annotations.Scope;

/**
 * Example PROTOTYPE: every request gives a new visit.
 */
@DependencyInjectionObject(scope = Scope.PROTOTYPE)
public class Visit {
}
