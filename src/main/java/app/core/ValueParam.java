/*
 * Parameter annotation kept at runtime, with two string attributes: encoding, which defaults to
 * "binary", and value, which defaults to an empty string.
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
public @interface ValueParam {
    String encoding() default "binary";

    String value() default "";
}
