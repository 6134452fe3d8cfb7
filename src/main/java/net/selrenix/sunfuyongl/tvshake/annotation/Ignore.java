/*
 * Marks a field, kept at runtime, with a byValue flag (default false), a string value (default
 * empty) and an int value (default -1).
 */
package net.selrenix.sunfuyongl.tvshake.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
    boolean byValue() default false;

    String stringValue() default "";
    
    int intValue() default -1;
}
