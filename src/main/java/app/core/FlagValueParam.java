/*
 * Parameter annotation kept at runtime, with a boolean enabled flag that defaults to false and a
 * required string value that has no default.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FlagValueParam {
    boolean enabled() default false;

    String value();
}
