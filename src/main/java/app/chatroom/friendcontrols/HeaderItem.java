/*
 * A data-free marker item for the list's single header block, shared as one instance.
 */
package app.chatroom.friendcontrols;

public final class HeaderItem extends ListItem {
    public static final HeaderItem instance = new HeaderItem();
}
