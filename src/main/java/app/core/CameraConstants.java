/*
 * Holds a shared default RangeHolder and a fixed 320 by 240 preview size; each instance fetches
 * its repository from the service locator when created.
 */
package app.core;

import app.di.ServiceLocator;
import app.di.RepositoryMarker;

import app.support.RangeHolder;

import android.util.Size;

public final class CameraConstants {

    public static final RangeHolder defaultRange = new RangeHolder(false);
    public static final Size previewSize = new Size(320, 240);
    public final RepositoryMarker repository = (RepositoryMarker) ServiceLocator.INSTANCE.get(RepositoryMarker.class);
}
