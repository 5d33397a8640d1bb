// Stand-in for LitePal (not served by the registry), written from this app's calls: only the members it uses.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column options on a model field. ignore = true keeps the field out of the table; nullable = false
 * makes save() fail while the field is null.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * LitePal's own Column also has unique and defaultValue.
     */
    boolean nullable() default true;

    boolean ignore() default false;
}
