/*
 * Parameter annotation with a unit string and a value string, retained at run time.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter Unit Options.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamUnitOption {

	/**
	 * Defaults to "binary".
	 */
	@SuppressWarnings("javadoc")
	String unit() default "binary";

	/**
	 * Defaults to the empty string.
	 */
	@SuppressWarnings("javadoc")
	String value() default "";
}
