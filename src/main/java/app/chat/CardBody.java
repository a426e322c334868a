package app.chat;

import app.callback.CommonUtils;

import text.StrUtil;

/**
 * Holds user fields and group fields side by side. equals and hashCode span all ten, so two cards
 * match only when both sets agree.
 */
public final class CardBody {
    public String cardType;
    public String userId;
    public String userName;
    public String nickName;
    public String avatar;
    public String groupId;
    public String groupName;
    public String groupAvatar;
    public int memberCount;
    public String createdTime;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardBody)) {
            return false;
        }
        CardBody cardBody = (CardBody) obj;
        return R3.h_2.b(this.cardType, cardBody.cardType) && R3.h_2.b(this.userId, cardBody.userId) && R3.h_2.b(this.userName, cardBody.userName) && R3.h_2.b(this.nickName, cardBody.nickName) && R3.h_2.b(this.avatar, cardBody.avatar) && R3.h_2.b(this.groupId, cardBody.groupId) && R3.h_2.b(this.groupName, cardBody.groupName) && R3.h_2.b(this.groupAvatar, cardBody.groupAvatar) && this.memberCount == cardBody.memberCount && R3.h_2.b(this.createdTime, cardBody.createdTime);
    }

    @Override
    public final int hashCode() {
        // cardType and createdTime are dereferenced directly, so hashing throws
        // NullPointerException if either is null. createdTime is kept and compared as text.
        return this.createdTime.hashCode() + CommonUtils.hashInt(this.memberCount, CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(this.cardType.hashCode() * 31, 31, this.userId), 31, this.userName), 31, this.nickName), 31, this.avatar), 31, this.groupId), 31, this.groupName), 31, this.groupAvatar), 31);
    }

    @Override
    public final String toString() {
        String cardType = this.cardType;
        String userId = this.userId;
        String userName = this.userName;
        String nickName = this.nickName;
        String avatar = this.avatar;
        String groupId = this.groupId;
        String groupName = this.groupName;
        String groupAvatar = this.groupAvatar;
        int memberCount = this.memberCount;
        String createdTime = this.createdTime;
        StringBuilder builder = StrUtil.newBuilder("CardBody(cardType=", cardType, ", userId=", userId, ", userName=");
        androidx.activity.b_2.w(builder, userName, ", nickName=", nickName, ", avatar=");
        androidx.activity.b_2.w(builder, avatar, ", groupId=", groupId, ", groupName=");
        androidx.activity.b_2.w(builder, groupName, ", groupAvatar=", groupAvatar, ", memberCount=");
        builder.append(memberCount);
        builder.append(", createdTime=");
        builder.append(createdTime);
        builder.append(")");
        return builder.toString();
    }
}
