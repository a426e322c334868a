/*
 * Three shared singletons mark the action entries of the member grid, matched by identity since
 * equals is not overridden.
 */
package app.group.notice;

public final class GridAction extends GridItem {
    public static final GridAction ALL = new GridAction();
    public static final GridAction INVITE = new GridAction();
    public static final GridAction REMOVE = new GridAction();
}
