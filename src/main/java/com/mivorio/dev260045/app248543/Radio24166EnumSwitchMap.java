/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.mivorio.dev260045.app248543;

final class Radio24166EnumSwitchMap {
}
