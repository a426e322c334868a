package app.parser;

import com.example.chatroom.pages.my.LoginActivity;

import java.util.Map;

import app.group.notice.GroupNoticeItem;

/**
 * Turns one entry of the group apply lists (group/getMyApplyList) into a GroupNoticeItem. The
 * keys are the item's field names; missing text fields become "" and missing numbers 0, read the
 * way TeamResponseHandler reads group entries.
 */
public final class GroupMemberParser {
    private GroupMemberParser() {
    }

    public static GroupNoticeItem parse(Map map) {
        LoginActivity.Companion reader = LoginActivity.Companion;
        GroupNoticeItem item = new GroupNoticeItem();
        item.applyId = reader.getInt(map, "applyId", 0);
        item.groupId = reader.getString("groupId", map);
        item.groupName = reader.getString("groupName", map);
        item.groupHead = reader.getString("groupHead", map);
        item.applyUid = reader.getString("applyUid", map);
        item.applyUname = reader.getString("applyUname", map);
        item.applyAvatar = reader.getString("applyAvatar", map);
        item.applyReason = reader.getString("applyReason", map);
        item.status = reader.getInt(map, "status", 0);
        item.createTime = reader.getString("createTime", map);
        return item;
    }
}
