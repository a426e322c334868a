/*
 * Pairs a label with a kind that decides its string form. Kind 1 prints the label in angle
 * brackets, so label "x" gives "<x>"; any other kind falls back to Object's default toString.
 */
package app.core;

public final class TaggedLabel {
    public final int kind;

    public final String label;

    public TaggedLabel(String label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            default:
                return super.toString();
            case 1:
                break;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append(this.label);
        sb.append('>');
        return sb.toString();
    }
}
