package app.group.notice;

/** A row of the group member list: a header, a member or a team. */
public abstract class TeamListItem {
}
