/*
 * Fetches one service from the service locator at construction and keeps it in a final field.
 */
package app.core;

import app.di.ServiceLocator;
import app.di.ServiceMarker;

public final class ServiceHolder {
    public final ServiceMarker service;

    public ServiceHolder(int kind) {
        service = (ServiceMarker) ServiceLocator.INSTANCE.get(ServiceMarker.class);
    }
}
