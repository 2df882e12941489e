/*
 * Declares a public class with no members of its own.
 */
package com.dalnolin.fitkit.marker;

public class EmptyMarker {

}
