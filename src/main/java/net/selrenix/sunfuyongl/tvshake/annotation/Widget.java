/*
 * Marks a field, kept at runtime, with a required int id that must be given at each use.
 */
package net.selrenix.sunfuyongl.tvshake.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Widget {

    int id();
}
