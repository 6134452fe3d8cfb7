/*
 * Marks a field, kept at runtime, with a required string value and a file flag that defaults to
 * false.
 */
package net.selrenix.sunfuyongl.tvshake.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormProperty {

    String value();

    boolean file() default false;
}
