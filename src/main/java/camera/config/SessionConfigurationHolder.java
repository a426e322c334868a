/*
 * Holds one session wrapper built from the given outputs, executor and callback. Equality comes
 * from that wrapper and the hash from the platform session inside it, so holders over equal
 * sessions compare equal.
 */
package camera.config;

import executor.SerialExecutor;

import java.util.ArrayList;

import common.DraftStore;

/**
 * 持有一个 {@link SessionConfigurationCompat}。
 */
public final class SessionConfigurationHolder {

    public final SessionConfigurationCompat compat;

    public SessionConfigurationHolder(ArrayList<OutputConfigurationCompat> list, SerialExecutor executor,
                                      DraftStore callback) {
        this.compat = new SessionConfigurationCompat(list, executor, callback);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SessionConfigurationHolder)) return false;
        final SessionConfigurationCompat compat = ((SessionConfigurationHolder) obj).compat;
        return this.compat.equals(compat);
    }

    @Override
    public final int hashCode() {
        return this.compat.sessionConfiguration.hashCode();
    }
}
