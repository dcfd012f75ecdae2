/*
 * Extends MessageLite without declaring any members of its own.
 */
package app.core;

public interface ExtendableMessage
        extends MessageLite
{

}
