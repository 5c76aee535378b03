/*
 * Runtime field marker; MapEntity's Key check uses it to decide when a Long column is written.
 */
package com.eldabex.reflectionpersistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key {

}
