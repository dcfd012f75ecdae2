/*
 * Extends Entity without adding members, forming a narrower marker type.
 */
package app.core;

public interface Persistable extends Entity{
}
