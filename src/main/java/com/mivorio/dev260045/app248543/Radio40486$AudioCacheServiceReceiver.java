package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40486$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Radio40486 activity;

    public void onReceive(Context context, Intent intent)
    {
        // Cache broadcasts need no handling in the radio screen.
    }
}
