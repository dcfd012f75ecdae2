/*
 * Abstract Mapper subclass that adds no members of its own.
 */
package app.core;

public abstract class SimpleMapper<From, To> extends Mapper<From, To> {
}
