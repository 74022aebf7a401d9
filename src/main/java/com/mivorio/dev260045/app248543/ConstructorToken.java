/*
 * Token type whose private constructor is reached only through the package-private byte overload.
 */
package com.mivorio.dev260045.app248543;

public final class ConstructorToken {
    private ConstructorToken() {
    }

    ConstructorToken(byte unused) {
        this();
    }
}
