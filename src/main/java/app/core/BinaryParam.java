/*
 * Parameter annotation kept at runtime so reflection can read it, with an encoding attribute whose
 * default is the string "binary".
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
public @interface BinaryParam {
    String encoding() default "binary";
}
