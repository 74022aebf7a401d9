/*
 * Empty final class whose private constructor blocks creating it from other classes.
 */
package com.mivorio.dev260045.app248543;

final class SwitchMapsRadio24208 {

	private SwitchMapsRadio24208() {}
}
