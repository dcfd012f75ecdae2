/*
 * A MessageLite subtype that adds no members of its own.
 */
package app.core;

public interface ReadableMessage
        extends MessageLite
{
}
