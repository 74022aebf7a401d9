/*
 * Holds one shared ConstructorToken, created when the class is first initialised.
 */
package com.mivorio.dev260045.app248543;

final class TokenHolder {
    public static final ConstructorToken TOKEN = new ConstructorToken((byte) 0);
}
