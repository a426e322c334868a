/*
 * Used on API level 33 and above; it passes a stream use case to the held output configuration and
 * ignores the value -1.
 */
package camera.config;

import android.hardware.camera2.params.OutputConfiguration;

/**
 * API 33 及以上可设置 stream use case 的实现。
 */
public final class OutputConfigurationApi33Impl extends OutputConfigurationImpl {

    public OutputConfigurationApi33Impl(Object obj) {
        super(obj);
    }

    @Override
    public final void setStreamUseCase(long j) {
        // -1 时不设置
        if (j == -1L) return;
        ((OutputConfiguration) getConfiguration()).setStreamUseCase(j);
    }
}
