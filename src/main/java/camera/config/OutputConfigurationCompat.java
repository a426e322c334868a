/*
 * Picks the holder by platform level: on API 33 and above it uses one whose stream use case setter
 * reaches the platform, and below that one whose setter does nothing. Equality comes from the
 * holder and the hash from the held platform object, so two wrappers over equal configurations
 * match.
 */
package camera.config;

import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;
import android.view.Surface;

/**
 * 对 {@link OutputConfiguration} 的兼容包装，API 33 及以上使用 {@link OutputConfigurationApi33Impl}，
 * 否则使用 {@link OutputConfigurationImpl}。
 */
public final class OutputConfigurationCompat {

    public final OutputConfigurationImpl impl;

    public OutputConfigurationCompat(int i, Surface surface) {
        if (Build.VERSION.SDK_INT >= 33) {
            this.impl = new OutputConfigurationApi33Impl(new OutputConfiguration(i, surface));
            return;
        }
        this.impl = new OutputConfigurationImpl(new OutputConfiguration(i, surface));
    }

    public OutputConfigurationCompat(OutputConfigurationImpl outputConfigurationImpl) {
        this.impl = outputConfigurationImpl;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof OutputConfigurationCompat)) return false;
        OutputConfigurationImpl impl = ((OutputConfigurationCompat) o).impl;
        return this.impl.equals(impl);
    }

    @Override
    public final int hashCode() {
        return this.impl.configuration.hashCode();
    }
}
