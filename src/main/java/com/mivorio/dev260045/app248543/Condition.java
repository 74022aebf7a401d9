/*
 * Declares a single no-argument test that reports whether some condition currently holds.
 */
package com.mivorio.dev260045.app248543;

public abstract interface Condition {
    public abstract boolean isSatisfied();
}
