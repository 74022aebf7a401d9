/*
 * Declares an empty final class with no fields or methods.
 */
package com.mivorio.dev260045.app248543;

final class SwitchMapsRadio24205 {
}
