/*
 * Pairs a kind code with a value under kotlin's Function marker interface, adding no behaviour
 * here.
 */
package app.callback;

import kotlin.Function;

public final class TaggedCallback implements Function {
    public final int kind;
    public final Object value;

    public TaggedCallback(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
