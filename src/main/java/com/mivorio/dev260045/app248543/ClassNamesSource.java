/*
 * Marker subtype of ClassNamesProvider that adds no methods.
 */
package com.mivorio.dev260045.app248543;

public interface ClassNamesSource extends ClassNamesProvider {
}
