/*
 * Parameter annotation pairing a required string with an enforced switch, retained at run time.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* Parameter Option
*/
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamOption {

	/**
	 * False unless set.
	 */
	boolean enforced() default false;

	/**
	 * No default, so each use must give it.
	 */
	String value();
}
