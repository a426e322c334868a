/*
 * Computes two flags from a component registry and a kind. Kind 1 leaves enabled false and sets
 * hasRecorder when the registry returns a recorder entry. Any other kind sets hasRecorder when the
 * registry contains the entry marker, and sets enabled when the service locator returns a feature
 * service.
 */
package app.core;

import app.di.FeatureMarker;
import app.di.RecorderMarker;
import app.di.RegistryEntryMarker;
import app.di.ServiceLocator;

import app.camera.ComponentRegistry;

public final class FeatureFlags {

    public boolean enabled;

    public final boolean hasRecorder;

    public FeatureFlags(ComponentRegistry registry, int kind) {
        switch (kind) {
            case 1:
                enabled = false;
                hasRecorder = registry.get(RecorderMarker.class) != null;
                return;
            default:
                hasRecorder = registry.contains(RegistryEntryMarker.class);
                enabled = ServiceLocator.INSTANCE.get(FeatureMarker.class) != null;
                return;
        }
    }

}
