package com.mivorio.dev260045.app248543;

/**
 * Declares no fields, constructors or methods; instances carry no state.
 */
final class EnumSwitchMaps3 {
}
