/*
 * Value record for an item with a type, title and icon resource, compared and hashed by all three.
 */
package app.chat.ui;

import app.callback.CommonUtils;

public final class MorePanelItem {
    public final int type;
    public final String title;
    public final int iconRes;

    public MorePanelItem(int i, String str, int i2) {
        this.type = i;
        this.title = str;
        this.iconRes = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Matches only another MorePanelItem with the same type, title and icon. The title must be
        // non-null on this side.
        return (obj instanceof MorePanelItem) && this.type == ((MorePanelItem) obj).type && this.title.equals(((MorePanelItem) obj).title) && this.iconRes == ((MorePanelItem) obj).iconRes;
    }

    @Override
    public final int hashCode() {
        // The hash of type times 31 is passed with title to CommonUtils.hashString, and the hash
        // of the icon resource is added.
        int iHashString = CommonUtils.hashString(Integer.hashCode(this.type) * 31, 31, this.title);
        return Integer.hashCode(this.iconRes) + iHashString;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MorePanelItem(type=");
        sb.append(this.type);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", iconRes=");
        sb.append(this.iconRes);
        sb.append(")");
        return sb.toString();
    }
}
