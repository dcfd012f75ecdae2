/*
 * Parameter annotation with one boolean switch, kept at run time for reflection.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Strict Parameter Flag
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamStrictFlag {

	/**
	 * Reads as false unless a use sets it.
	 */
	boolean enforced() default false;
}
