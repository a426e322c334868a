/*
 * Value holding a card's type, user fields, group fields, member count and creation time, filled
 * by a single all-field constructor, with equals, hashCode and toString covering all ten fields.
 * The fields stay public and mutable after construction.
 */
package app.chat;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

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

    /**
     * Assigns each argument as given with no checks, so null strings are accepted here even though
     * hashCode later needs cardType and createdTime to be non-null.
     */
    public CardBody(String cardType, String userId, String userName, String nickName, String avatar, String groupId, String groupName, String groupAvatar, int memberCount, String createdTime) {
        this.cardType = cardType;
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.avatar = avatar;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupAvatar = groupAvatar;
        this.memberCount = memberCount;
        this.createdTime = createdTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardBody)) {
            return false;
        }
        CardBody cardBody = (CardBody) obj;
        // memberCount is compared as an int; every other field goes through Intrinsics.areEqual,
        // so null matches null.
        return Intrinsics.areEqual(this.cardType, cardBody.cardType) && Intrinsics.areEqual(this.userId, cardBody.userId) && Intrinsics.areEqual(this.userName, cardBody.userName) && Intrinsics.areEqual(this.nickName, cardBody.nickName) && Intrinsics.areEqual(this.avatar, cardBody.avatar) && Intrinsics.areEqual(this.groupId, cardBody.groupId) && Intrinsics.areEqual(this.groupName, cardBody.groupName) && Intrinsics.areEqual(this.groupAvatar, cardBody.groupAvatar) && this.memberCount == cardBody.memberCount && Intrinsics.areEqual(this.createdTime, cardBody.createdTime);
    }

    @Override
    public final int hashCode() {
        // Chains from cardType's hash times 31 through the user and group string fields and
        // memberCount via CommonUtils helpers, then adds createdTime's hash. cardType and
        // createdTime are dereferenced directly, so if either is null hashCode throws a
        // NullPointerException, and so does any HashSet or HashMap use of the object.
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
        // Fields print in declared order, each as name=value, with null strings printed as null.
        StringBuilder builder = new StringBuilder("CardBody(cardType=").append(cardType).append(", userId=").append(userId).append(", userName=");
        builder.append(userName).append(", nickName=").append(nickName).append(", avatar=");
        builder.append(avatar).append(", groupId=").append(groupId).append(", groupName=");
        builder.append(groupName).append(", groupAvatar=").append(groupAvatar).append(", memberCount=");
        builder.append(memberCount);
        builder.append(", createdTime=");
        builder.append(createdTime);
        builder.append(")");
        return builder.toString();
    }
}
