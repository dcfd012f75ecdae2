/*
 * Lists six value kinds: integer, double, string, array, boolean and object.
 */
package app.core

enum class FieldType {
    INT,
    DOUBLE,
    STRING,
    ARRAY,
    BOOLEAN,
    OBJECT
}
