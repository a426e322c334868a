package app.callback;

/**
 * Pairs a kind tag with one payload, both fixed at construction.
 */
public final class TaggedCallback implements D3.c_2 {
    public final int kind;
    public final Object value;

    public TaggedCallback(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
