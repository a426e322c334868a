/*
 * Mutable value of two coordinates, a name, an address and a snapshot URL, with equality and
 * hashing over all five fields.
 */
package app.chat;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class LocationBody {
    public double lat;
    public double lng;
    public String name;
    public String address;
    public String snapshotUrl;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationBody)) {
            return false;
        }
        LocationBody locationBody = (LocationBody) obj;
        // Coordinates are checked first with Double.compare, so NaN equals NaN and 0.0 differs
        // from -0.0, which matches how Double.hashCode below treats them.
        if (Double.compare(this.lat, locationBody.lat) != 0 || Double.compare(this.lng, locationBody.lng) != 0) {
            return false;
        }
        return Intrinsics.areEqual(this.name, locationBody.name) && Intrinsics.areEqual(this.address, locationBody.address) && Intrinsics.areEqual(this.snapshotUrl, locationBody.snapshotUrl);
    }

    @Override
    public final int hashCode() {
        // lat's hash times 31 plus lng's hash, all times 31, seeds the chain through name and
        // address. snapshotUrl's hash is added last and is dereferenced directly, so snapshotUrl
        // must be non-null.
        return this.snapshotUrl.hashCode() + CommonUtils.hashString(CommonUtils.hashString((Double.hashCode(this.lng) + (Double.hashCode(this.lat) * 31)) * 31, 31, this.name), 31, this.address);
    }

    @Override
    public final String toString() {
        double lat = this.lat;
        double lng = this.lng;
        String name = this.name;
        String address = this.address;
        String snapshotUrl = this.snapshotUrl;
        StringBuilder builder = new StringBuilder("LocationBody(lat=");
        builder.append(lat);
        builder.append(", lng=");
        builder.append(lng);
        builder.append(", name=");
        builder.append(name);
        builder.append(", address=").append(address).append(", snapshotUrl=").append(snapshotUrl);
        builder.append(")");
        return builder.toString();
    }
}
