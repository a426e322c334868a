/*
 * Immutable value for one point of interest: a title, an address, and a latitude and longitude.
 * Equality, hashing and the text form use all four fields.
 */
package app.location;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class TencentPoi {
    public final String address;
    public final double lat;
    public final double lng;
    public final String title;

    public TencentPoi(String title, String address, double d, double d2) {
        this.title = title;
        this.address = address;
        this.lat = d;
        this.lng = d2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TencentPoi)) {
            return false;
        }
        TencentPoi tencentPoi = (TencentPoi) obj;
        if (!Intrinsics.areEqual(this.title, tencentPoi.title) || !Intrinsics.areEqual(this.address, tencentPoi.address)) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        // Double.hashCode follows the same rules, so equal objects hash alike.
        if (Double.compare(this.lat, tencentPoi.lat) != 0) {
            return false;
        }
        return Double.compare(this.lng, tencentPoi.lng) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines title, address, lat and lng in that order with multiplier 31.
        return Double.hashCode(this.lng) + ((Double.hashCode(this.lat) + CommonUtils.hashString(this.title.hashCode() * 31, 31, this.address)) * 31);
    }

    @Override
    public final String toString() {
        // Produces text like TencentPoi(title=A, address=B, lat=30.5, lng=120.1).
        StringBuilder sb = new StringBuilder("TencentPoi(title=");
        sb.append(this.title);
        sb.append(", address=");
        sb.append(this.address);
        sb.append(", lat=");
        sb.append(this.lat);
        sb.append(", lng=");
        sb.append(this.lng);
        sb.append(")");
        return sb.toString();
    }
}
