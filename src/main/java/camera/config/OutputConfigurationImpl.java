/*
 * Keeps a platform output configuration as a plain Object and compares and hashes by it, so the
 * subclass and the wrappers share one identity rule.
 */
package camera.config;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import java.util.Objects;

/**
 * 持有一个 {@link OutputConfiguration} 的默认实现。
 */
public class OutputConfigurationImpl {

    /**
     * 以 Object 保存，取用时再转换为 {@link OutputConfiguration}。
     */
    public final Object configuration;

    public OutputConfigurationImpl(Object obj) {
        this.configuration = obj;
    }

    /**
     * 检查保存的对象是 {@link OutputConfiguration} 后返回。
     */
    public final Object getConfiguration() {
        Object configuration = this.configuration;
        // The stored value goes through a type check here before callers cast it to
        // OutputConfiguration.
        com.bumptech.glide.c_2.e(configuration instanceof OutputConfiguration);
        return configuration;
    }

    public final Surface getSurface() {
        return ((OutputConfiguration) getConfiguration()).getSurface();
    }

    /**
     * Empty at this level. Only the API 33 subclass overrides it, so on older levels a requested
     * use case is dropped.
     */
    public void setStreamUseCase(long j) {
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof OutputConfigurationImpl)) return false;
        Object obj = ((OutputConfigurationImpl) o).configuration;
        return Objects.equals(this.configuration, obj);
    }

    @Override
    public final int hashCode() {
        return this.configuration.hashCode();
    }
}
