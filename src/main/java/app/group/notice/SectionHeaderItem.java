package app.group.notice;

/**
 * Header row of one team section. count is the number of teams in the section, shown even when
 * the section is collapsed.
 */
public final class SectionHeaderItem extends TeamListRow {
    public final int type;
    public final String title;
    public final int count;

    public SectionHeaderItem(int type, String title, int count) {
        this.type = type;
        this.title = title;
        this.count = count;
    }
}
