/*
 * Immutable value that pairs an Android component name with a long time and a float weight. It
 * defines value-based equals and hashCode, so instances can serve as hash keys, and a bracketed
 * debug string. All three fields are public and final and are read directly.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;

import java.math.BigDecimal;

/**
 * Associates the time and weight properties with an activity.
 */
public final class ActivityTimeWeight {
    
    public final ComponentName activity;
    public final long time;
    public final float weight;
    
    public ActivityTimeWeight(ComponentName activity, long time, float weight) {
        this.activity = activity;
        this.time = time;
        this.weight = weight;
    }
    
    public ActivityTimeWeight(String activityName, long time, float weight) {
        // ComponentName.unflattenFromString returns null for a string without a '/' separator, so
        // a malformed name is stored as a null activity, which equals and hashCode both accept.
        this(ComponentName.unflattenFromString(activityName), time, weight);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ActivityTimeWeight other = (ActivityTimeWeight) obj;
        if (activity == null) {
            if (other.activity != null)
                return false;
        } else if (!activity.equals(other.activity))
            return false;
        if (time != other.time)
            return false;
        // Weights are compared by bit pattern, so NaN equals NaN but 0.0f and -0.0f differ, which
        // keeps equals consistent with hashCode.
        if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((activity == null) ? 0 : activity.hashCode());
        // Folds the 64-bit time into 32 bits by XORing its high and low halves, the same scheme
        // Long.hashCode uses.
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + Float.floatToIntBits(weight);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("; activity:").append(activity);
        builder.append("; time:").append(time);
        // new BigDecimal(float) prints the exact binary value, so 0.1f appears as
        // 0.100000001490116119384765625 rather than 0.1.
        builder.append("; weight:").append(new BigDecimal(weight));
        builder.append("]");
        return builder.toString();
    }
    
}
