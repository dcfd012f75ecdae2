package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter Option Flag
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamOptionFlag {

	/**
	 * Is Enforced?
	 *
	 * @return Whether the parameter should be enforced
	 */
	boolean enforced() default false;

	/**
	 * Parameter Option Flag
	 *
	 * @return A string representing the option flag
	 */
	String value();
}
