/*
 * Parameter annotation naming a unit string, retained at run time for reflection.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter Units
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamUnit {

	/**
	 * Falls back to the string "binary" when a use omits it.
	 */
	@SuppressWarnings("javadoc")
	String unit() default "binary";
}
