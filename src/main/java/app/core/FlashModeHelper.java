/*
 * Inspects and rewrites camera2 capture settings around flash, guarded by a flashSupported flag.
 * applyFlashOff copies a capture config and adds an option that sets FLASH_MODE to 0. The two
 * query methods scan lists of CaptureRequests for particular FLASH_MODE or CONTROL_AE_MODE values.
 * The int constructor sets flashSupported from whether a service or device locator returns a
 * registered entry.
 */
package app.core;

import app.di.CameraMarker;
import app.di.ServiceLocator;
import app.di.FlashMarker;

import app.device.DeviceLocator;
import app.device.DeviceMarker;

import app.camera.CaptureConfig;
import app.camera.Camera2Config;
import app.camera.CaptureConfigBuilder;
import app.camera.DeferrableSurface;
import app.camera.CameraCaptureConfig;

import app.camera2.CaptureOptions;

import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class FlashModeHelper {

    /**
     * Both query methods return false without scanning the list when this is false.
     */
    public boolean flashSupported;

    /**
     * Builds a new config with the source's tag, surfaces and options, then appends one more
     * options block, built from a fresh bundle, that holds FLASH_MODE 0.
     */
    public static CaptureConfig applyFlashOff(CaptureConfig config) {
        CaptureConfigBuilder builder = new CaptureConfigBuilder();
        builder.tag = config.tag;
        Iterator<DeferrableSurface> iterator = Collections.unmodifiableList(config.surfaces).iterator();
        while (iterator.hasNext())
            builder.surfaces.add(iterator.next());
        builder.addOptions(config.options);
        CameraCaptureConfig bundle = CameraCaptureConfig.create();
        CaptureRequest.Key<Integer> key = CaptureRequest.FLASH_MODE;
        Integer integer = Integer.valueOf(0);
        bundle.insert(CaptureOptions.keyOption(key), integer);
        builder.addOptions(new CaptureOptions(6, Camera2Config.from(bundle)));
        return builder.build();
    }

    /**
     * Returns true as soon as one request has FLASH_MODE 2. Requests without a FLASH_MODE are
     * skipped, and an empty list gives false.
     */
    public boolean hasFlashOn(ArrayList<CaptureRequest> arrayList, boolean enabled) {
        if (!this.flashSupported || !enabled)
            return false;
        Iterator<CaptureRequest> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            Integer integer = iterator.next().get(CaptureRequest.FLASH_MODE);
            if (integer != null && integer.intValue() == 2)
                return true;
        }
        return false;
    }

    public FlashModeHelper(boolean flashSupported) {
        this.flashSupported = flashSupported;
    }

    /**
     * Returns true at the first request whose CONTROL_AE_MODE is 2 or 3. An empty list, enabled
     * false or an unsupported helper gives false.
     */
    public boolean hasAutoFlash(ArrayList<CaptureRequest> arrayList, boolean enabled) {
        if (!this.flashSupported || !enabled)
            return false;
        Iterator<CaptureRequest> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            int i = iterator.next().get(CaptureRequest.CONTROL_AE_MODE).intValue();
            if (i == 2 || i == 3)
                return true;
        }
        return false;

    }

    /**
     * Leaves flashSupported false, so both queries return false until the public field is set.
     */
    public FlashModeHelper() {
    }


    /**
     * Kind 1 asks the service locator for a camera entry, kind 4 asks the device locator for a
     * device entry, and any other kind asks the service locator for a flash entry; a non-null
     * result means supported.
     */
    public FlashModeHelper(int kind) {
        switch (kind) {
            case 1:
                flashSupported = ServiceLocator.INSTANCE.get(CameraMarker.class) != null;
                return;
            case 4:
                flashSupported = DeviceLocator.INSTANCE.get(DeviceMarker.class) != null;
                return;
            default:
                flashSupported = (FlashMarker) ServiceLocator.INSTANCE.get(FlashMarker.class) != null;
                return;
        }
    }

}
