/*
 * Empty interface: implementing it adds no members or behaviour.
 */
package app.core

interface Marker
