/*
 * Empty base type shared by member entries and action entries of the team member grid.
 */
package app.group.notice;

public abstract class GridItem {
}
