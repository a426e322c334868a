/*
 * Builds a new extras object that starts with every entry copied from an existing extras object's
 * map.
 */
package app.extras;

import org.jetbrains.annotations.NotNull;

/**
 * 可复制的 Extras，用于从已有 Extras 复制数据
 */
public final class ExtrasCopy extends ViewModelExtras {
    public ExtrasCopy(@NotNull ViewModelExtras initialExtras) {
        super();

        this.extras.putAll(initialExtras.extras);
    }
}
