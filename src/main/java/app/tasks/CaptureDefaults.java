/*
 * Fills a mutable options builder with two entries inside a static initializer and publishes the
 * result as one shared CaptureConfig, built once when the class is loaded.
 */
package app.tasks;

import app.options.CaptureConfig;
import app.options.ImageOptions;
import app.options.ImmutableOptions;
import app.options.MutableOptions;
import app.options.UseCaseOptions;

public final class CaptureDefaults {
    public static final CaptureConfig defaultConfig;

    static {
        ConfigBuilder mbuilder = new ConfigBuilder(1);
        ((MutableOptions) mbuilder.options).insert(UseCaseOptions.OPTION_PRIORITY, 4);
        ((MutableOptions) mbuilder.options).insert(ImageOptions.OPTION_MODE, 0);
        defaultConfig = new CaptureConfig(ImmutableOptions.copyOf((MutableOptions) mbuilder.options));
    }
}
