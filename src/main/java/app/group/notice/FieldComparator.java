/*
 * Lets a list of team users or picked sessions be sorted by display name with any comparator. It
 * pulls the name field out of both items and delegates to the wrapped comparator, so the order,
 * including how nulls or case are treated, is entirely the wrapped comparator's.
 */
package app.group.notice;

import java.util.Comparator;

/**
 * Compares two items by their name with the given comparator; kinds 0 and 1 compare
 * {@link TeamUserModel} user names, the other kinds compare {@link PickedSession} names.
 */
public final class FieldComparator implements Comparator {
    public final Comparator comparator;
    public final int kind;

    public FieldComparator(Comparator comparator, int i) {
        this.kind = i;
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Kinds 0 and 1 behave the same, as do 2, 3 and every other value; a kind that does not
        // match the element type throws ClassCastException.
        switch (this.kind) {
            case 0:
                String str = ((TeamUserModel) obj).userName;
                String str1 = ((TeamUserModel) obj2).userName;
                return this.comparator.compare(str, str1);
            case 1:
                String str2 = ((TeamUserModel) obj).userName;
                String str3 = ((TeamUserModel) obj2).userName;
                return this.comparator.compare(str2, str3);
            case 2:
                String str4 = ((PickedSession) obj).toName;
                String str5 = ((PickedSession) obj2).toName;
                return this.comparator.compare(str4, str5);
            case 3:
                String str6 = ((PickedSession) obj).toName;
                String str7 = ((PickedSession) obj2).toName;
                return this.comparator.compare(str6, str7);
            default:
                String str8 = ((PickedSession) obj).toName;
                String str9 = ((PickedSession) obj2).toName;
                return this.comparator.compare(str8, str9);
        }
    }
}
