/*
 * Wraps a camera input configuration so that equality, hashing and the string form all come from
 * the wrapped object, which lets wrappers act as map keys or set members.
 */
package camera.config;

import android.hardware.camera2.params.InputConfiguration;

import java.util.Objects;

/**
 * 对 {@link InputConfiguration} 的包装。
 */
public class InputConfigurationWrapper {

    public final InputConfiguration inputConfiguration;

    /**
     * 传入的对象必须是 {@link InputConfiguration}。
     */
    public InputConfigurationWrapper(Object inputConfiguration) {
        // Any argument that is not an InputConfiguration fails here with ClassCastException, while
        // null passes the cast.
        this.inputConfiguration = (InputConfiguration) inputConfiguration;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof InputConfigurationWrapper)) return false;
        InputConfiguration inputConfiguration = ((InputConfigurationWrapper) o).inputConfiguration;
        return Objects.equals(this.inputConfiguration, inputConfiguration);
    }

    @Override
    public final int hashCode() {
        return this.inputConfiguration.hashCode();
    }

    @Override
    public final String toString() {
        return this.inputConfiguration.toString();
    }
}
