/*
 * Runtime-retained annotation for fields, readable by reflection.
 */
package com.belnozo.dependencyinjector.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectField {
    /**
     * Optional; omitting it leaves the declared default.
     */
    String name() default "";
}
