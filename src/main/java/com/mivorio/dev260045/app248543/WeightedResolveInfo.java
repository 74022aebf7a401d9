/*
 * Pairs a ResolveInfo with a float weight for sorting, with higher weights ordered first; equality
 * and hashing use only the weight.
 */
package com.mivorio.dev260045.app248543;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable<Object> {
    public final ResolveInfo resolveInfo;
    public float weight;
    final AudioList owner;

    public WeightedResolveInfo(AudioList audioList, ResolveInfo resolveInfo) {
        this.owner = audioList;
        this.resolveInfo = resolveInfo;
    }

    public final int compareTo(Object another) {
        // Raw float bit patterns are subtracted, which gives descending order for non-negative
        // weights: with this at 1.0 and another at 2.0, 0x40000000 - 0x3F800000 is positive, so
        // 1.0 sorts after 2.0.
        return Float.floatToIntBits(((WeightedResolveInfo) another).weight) - Float.floatToIntBits(this.weight);
    }

    public final boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Two instances with different ResolveInfo but the same weight count as equal.
        if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(((WeightedResolveInfo) obj).weight)) {
            equal = false;
        }
        return equal;
    }

    public final int hashCode() {
        return Float.floatToIntBits(this.weight) + 31;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("resolveInfo:").append(this.resolveInfo.toString());
        // BigDecimal prints the float's exact binary value, so 0.1f shows as
        // 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(this.weight));
        builder.append("]");
        return builder.toString();
    }
}
