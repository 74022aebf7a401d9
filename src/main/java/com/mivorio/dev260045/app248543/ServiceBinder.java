package com.mivorio.dev260045.app248543;

import android.app.Service;
import android.os.Binder;

/**
 * The binder that AudioService and AudioCacheService return from onBind; their connections cast
 * getService() back to the service.
 */
public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
