/*
 * A field marker retained at runtime, so reflection can find it on the fields of loaded classes.
 */
package com.eldabex.catalog.entity.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface  Ignore {
    
}
