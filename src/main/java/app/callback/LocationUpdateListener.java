/*
 * Handles location fixes for one of two activities, chosen by kind. For kind 0, a publish screen
 * cancels its pending location timeout, stops updates and passes the coordinates to
 * GeoSearchRepository.reverseGeocode with a PublishResultCallback for the result. Any other kind
 * feeds a location picker, which centres its map on the first fix and ignores later ones. The
 * provider enable and disable callbacks only check that the provider argument is non-null, and the
 * status callback does nothing.
 */
package app.callback;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;

import app.location.GeoSearchRepository;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;

public final class LocationUpdateListener implements LocationListener {
    // 0 serves PublishDynamicActivity, anything else LocationPickerActivity.
    public final int kind;
    public final AppCompatActivity host;

    /**
     * Argument order is host first, then kind. This differs from the other listeners in this
     * package.
     */
    public LocationUpdateListener(AppCompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onProviderDisabled(final String str) {
        switch (this.kind) {
            default: {
                // checkNotNullParameter throws when provider is null; otherwise the callback has
                // no effect.
                Intrinsics.checkNotNullParameter(str, "provider");
                return;
            }
        }
    }

    @Override
    public final void onProviderEnabled(final String str) {
        switch (this.kind) {
            default: {
                Intrinsics.checkNotNullParameter(str, "provider");
                return;
            }
        }
    }

    @Override
    public final void onStatusChanged(final String str, final int i, final Bundle bundle) {
        int i2 = this.kind;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(location, "location");
                PublishDynamicActivity publishDynamicActivity = (PublishDynamicActivity) this.host;
                // Cancelling the timeout before stopping updates keeps the timeout runnable from
                // firing once a fix has arrived. Stopping updates makes this fix the only one sent
                // to geocoding.
                publishDynamicActivity.mainHandler.removeCallbacks(publishDynamicActivity.locationTimeout);
                publishDynamicActivity.stopLocationUpdates();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                GeoSearchRepository geoSearchRepository = GeoSearchRepository.INSTANCE;
                // The callback is built with this activity, so the address found for the
                // coordinates is delivered back to the publish screen.
                PublishResultCallback publishResultCallback = new PublishResultCallback(publishDynamicActivity, 2);
                geoSearchRepository.reverseGeocode(latitude, longitude, publishResultCallback);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(location, "location");
                LocationPickerActivity locationPickerActivity = (LocationPickerActivity) this.host;
                // resumeFlag works as a one-shot guard. The first fix sets it, marks that an
                // initial location exists, stops updates and moves the map. Fixes that still
                // arrive later fall through to the bare return.
                if (!locationPickerActivity.resumeFlag) {
                    locationPickerActivity.resumeFlag = true;
                    locationPickerActivity.hasInitialLocation = true;
                    locationPickerActivity.stopLocationUpdates();
                    locationPickerActivity.moveToLocation(location.getLatitude(), location.getLongitude());
                    return;
                }
                return;
            }
        }
    }

    private final void onLocationProvider(final String str, final int i, final Bundle bundle) {
    }

    private final void onLocationStatus(final String str, final int i, final Bundle bundle) {
    }
}
