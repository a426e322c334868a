package app.group.notice;

/**
 * Row for one team under an expanded section.
 */
public final class MemberRowItem extends TeamListRow {
    public final TeamModel team;

    public MemberRowItem(TeamModel team) {
        this.team = team;
    }
}
