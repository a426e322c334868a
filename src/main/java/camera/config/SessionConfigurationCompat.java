/*
 * Builds a platform session configuration from a list of compat output wrappers. Each wrapper is
 * unwrapped to its platform output configuration, and the session is created with the regular
 * session type (0), the given executor and the state callback. The session's outputs are then
 * wrapped again by platform level. Equality and hash come from the platform session object.
 */
package camera.config;

import executor.SerialExecutor;

import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import common.DraftStore;

/**
 * 对 {@link SessionConfiguration} 的包装。
 */
public final class SessionConfigurationCompat {

    public final SessionConfiguration sessionConfiguration;

    /**
     * @param list     输出配置列表
     * @param executor 回调所用的执行器
     * @param callback 会话状态回调
     */
    public SessionConfigurationCompat(ArrayList<OutputConfigurationCompat> list, SerialExecutor executor,
                               DraftStore callback) {
        int size = list.size();
        ArrayList<OutputConfiguration> arrayList = new ArrayList<>(size);
        int size2 = list.size();
        for (int i = 0; i < size2; i++) {
            OutputConfigurationCompat compat = list.get(i);
            // If a wrapper holds something other than an OutputConfiguration, this cast throws and
            // construction fails.
            arrayList.add((OutputConfiguration) compat.impl.getConfiguration());
        }
        final SessionConfiguration sessionConfiguration = new SessionConfiguration(0, arrayList, executor, callback);
        this.sessionConfiguration = sessionConfiguration;

        final List<OutputConfiguration> outputConfigurations = sessionConfiguration.getOutputConfigurations();
        int size3 = outputConfigurations.size();
        final ArrayList arrayList2 = new ArrayList(size3);
        for (OutputConfiguration outputConfiguration : outputConfigurations) {
            OutputConfigurationCompat compat2 = null;
            // A null entry in the platform list stays null in the rewrapped list instead of being
            // wrapped.
            if (outputConfiguration != null) {
                // This is the same API 33 split as the surface constructor of
                // OutputConfigurationCompat, applied to configurations read back from the session.
                OutputConfigurationImpl sbih = Build.VERSION.SDK_INT >= 33
                        ? new OutputConfigurationApi33Impl(outputConfiguration)
                        : new OutputConfigurationImpl(outputConfiguration);
                compat2 = new OutputConfigurationCompat(sbih);
            }
            arrayList2.add(compat2);
        }
        Collections.unmodifiableList(arrayList2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SessionConfigurationCompat)) return false;
        final SessionConfiguration sessionConfiguration = ((SessionConfigurationCompat) obj).sessionConfiguration;
        return Objects.equals(this.sessionConfiguration, sessionConfiguration);
    }

    @Override
    public final int hashCode() {
        return this.sessionConfiguration.hashCode();
    }
}
