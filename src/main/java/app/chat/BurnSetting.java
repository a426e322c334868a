/*
 * Immutable value holding one owner and peer pair's burn flag and burn seconds, with equals,
 * hashCode and toString over all four fields. The constructor rejects a null ownerId or peerId, so
 * the direct ownerId.hashCode() call in hashCode cannot hit null.
 */
package app.chat;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class BurnSetting {
    public final int burnSeconds;
    public final boolean burnEnabled;
    public final String ownerId;
    public final String peerId;

    /**
     * Intrinsics.checkNotNullParameter throws a NullPointerException naming the parameter before
     * any field is set; burnSeconds is stored as given, with no range check.
     */
    public BurnSetting(String ownerId, int burnSeconds, String peerId, boolean burnEnabled) {
        Intrinsics.checkNotNullParameter(ownerId, "ownerId");
        Intrinsics.checkNotNullParameter(peerId, "peerId");
        this.ownerId = ownerId;
        this.peerId = peerId;
        this.burnEnabled = burnEnabled;
        this.burnSeconds = burnSeconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BurnSetting)) {
            return false;
        }
        BurnSetting burnSetting = (BurnSetting) obj;
        return Intrinsics.areEqual(this.ownerId, burnSetting.ownerId) && Intrinsics.areEqual(this.peerId, burnSetting.peerId) && this.burnEnabled == burnSetting.burnEnabled && this.burnSeconds == burnSetting.burnSeconds;
    }

    @Override
    public final int hashCode() {
        // Starts from ownerId's hash times 31, chains peerId and burnEnabled through CommonUtils
        // helpers, then adds burnSeconds' hash, so it uses exactly the fields equals compares.
        return Integer.hashCode(this.burnSeconds) + CommonUtils.hashBoolean(CommonUtils.hashString(this.ownerId.hashCode() * 31, 31, this.peerId), 31, this.burnEnabled);
    }

    @Override
    public final String toString() {
        String ownerId = this.ownerId;
        String peerId = this.peerId;
        boolean burnEnabled = this.burnEnabled;
        int burnSeconds = this.burnSeconds;
        StringBuilder builder = new StringBuilder("BurnSettingModel(ownerId=").append(ownerId).append(", peerId=").append(peerId).append(", burnEnabled=");
        builder.append(burnEnabled);
        builder.append(", burnSeconds=");
        builder.append(burnSeconds);
        builder.append(")");
        return builder.toString();
    }
}
