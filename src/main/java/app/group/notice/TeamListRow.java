package app.group.notice;

/**
 * One row of the team list: a section header or a team under it.
 */
public abstract class TeamListRow {
}
