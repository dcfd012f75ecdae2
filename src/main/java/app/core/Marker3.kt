/*
 * Declares an empty marker interface, whose only use is tagging types.
 */
package app.core

interface Marker3
