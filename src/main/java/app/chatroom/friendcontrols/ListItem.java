package app.chatroom.friendcontrols;

/**
 * Base of the friend list rows: the header, a letter section title, or one friend.
 */
public abstract class ListItem {
}
