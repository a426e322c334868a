/*
 * Orders values by the tag given to the constructor. Tags 0 and 1 sort FriendModel entries by
 * toUserName using the Chinese-locale collator, 2 sorts them by parsed createTime, and 6 compares
 * byte arrays. Any other tag treats both arguments as android.util.Size. Arguments must match the
 * tag's type, or the cast throws ClassCastException.
 */
package app.chatroom.friendcontrols;

import android.util.Size;


import java.util.Comparator;


import app.chat.ChatUtils;

public final class ItemComparator implements Comparator {

    public final int type;

    public ItemComparator(int i) {
        this.type = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0: {
                FriendModel left = (FriendModel) obj;
                FriendModel right = (FriendModel) obj2;
                return FriendApi.collator.compare(left.toUserName, right.toUserName);
            }
            case 1: {
                FriendModel left = (FriendModel) obj;
                FriendModel right = (FriendModel) obj2;
                return FriendApi.collator.compare(left.toUserName, right.toUserName);
            }
            case 2: {
                FriendModel left = (FriendModel) obj;
                FriendModel right = (FriendModel) obj2;
                long leftTime = ChatUtils.parseTime(left.createTime);
                long rightTime = ChatUtils.parseTime(right.createTime);
                // Newest first; entries without a valid time go last
                if (leftTime > 0L && rightTime > 0L) {
                    if (rightTime > leftTime) {
                        return 1;
                    }
                    if (rightTime == leftTime) {
                        return 0;
                    }
                    return -1;
                }
                // Here at least one time is invalid. If only the left one is, it sorts after the
                // right and the method returns 1, while two invalid times tie. Reaching the final
                // return means only the right one is invalid, so the left comes first.
                if (leftTime <= 0L) {
                    return rightTime > 0L ? 1 : 0;
                }
                return -1;
            }
            case 6: {
                byte[] byteArray = (byte[]) obj;
                byte[] byteArray2 = (byte[]) obj2;
                // Shorter arrays sort first whatever their content. Arrays of equal length compare
                // byte by byte as signed values, so 0x80 (-128) sorts before 0x01.
                if (byteArray.length != byteArray2.length) {
                    return byteArray.length - byteArray2.length;
                }
                int length = byteArray.length;
                for (int i = 0; i < length; i++) {
                    byte leftByte = byteArray[i];
                    byte rightByte = byteArray2[i];
                    int compare = Byte.compare(leftByte, rightByte);
                    if (compare != 0) {
                        return compare;
                    }
                }
                return 0;
            }
            default: {
                Size left = (Size) obj;
                Size right = (Size) obj2;
                // Areas are multiplied as longs so large sizes cannot overflow int, and signum
                // keeps the result in int range; 1920x1080 (2073600) against 1280x720 (921600)
                // returns 1.
                return Long.signum((((long) left.getWidth()) * ((long) left.getHeight())) - (((long) right.getWidth()) * ((long) right.getHeight())));
            }
        }
    }
}
