/*
 * Extends MessageLite and declares no further members or behavior.
 */
package app.core;

public interface WritableMessage
        extends MessageLite
{
}
