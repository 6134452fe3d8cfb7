package net.selrenix.sunfuyongl.tvshake.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime on classes so the layout id can be read by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {

    /**
     * Layout resource id.
     *
     * @return id of layout resource.
     */
    int value();
}
