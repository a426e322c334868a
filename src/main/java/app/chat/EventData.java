/*
 * Immutable event record with an optional id, an optional name and a required data map, compared
 * and hashed by all three fields.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * 表示一个事件的数据类
 */
public final class EventData {
    public final Integer eventId;
    public final String eventName;
    public final Map data;

    public EventData(Integer num, String str, Map map, int i) {
        Intrinsics.checkNotNullParameter(map, "data");
        // i is a bitmask of arguments to drop: bit 1 nulls the id and bit 2 nulls the name; for
        // example, i = 3 keeps only the data.
        num = (i & 1) != 0 ? null : num;
        str = (i & 2) != 0 ? null : str;
        this.eventId = num;
        this.eventName = str;
        this.data = map;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventData)) {
            return false;
        }
        EventData eventData = (EventData) obj;
        return Intrinsics.areEqual(this.eventId, eventData.eventId) && Intrinsics.areEqual(this.eventName, eventData.eventName) && Intrinsics.areEqual(this.data, eventData.data);
    }

    @Override
    public final int hashCode() {
        Integer num = this.eventId;
        int iHashCode = (num == null ? 0 : num.hashCode()) * 31;
        String str = this.eventName;
        // Computes (idHash * 31 + nameHash) * 31 + dataHash, using 0 for a null id or name, which
        // matches equals so equal events share a hash.
        return this.data.hashCode() + ((iHashCode + (str != null ? str.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "EventData(eventId=" + this.eventId + ", eventName=" + this.eventName + ", data=" + this.data + ")";
    }
}
