/*
 * Gson model for one privilege entry: a sort value, an icon key and a title. The string fields
 * default to empty, so a missing JSON key leaves "" rather than null.
 */
package app.theme;

import com.google.gson.annotations.SerializedName;

public final class PrivilegeItem {
    @SerializedName("sort")
    private int sort;
    @SerializedName("icon")
    private String icon = "";

    @SerializedName("title")
    private String title = "";

    public final String getIcon() {
        return this.icon;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
