/*
 * Turns a raw server response into the value a callback expects, with one decoding rule per kind.
 * The map-based kinds count a response as successful only when its code entry is a Number whose
 * intValue is 200. A null response, a missing or non-numeric code, or data of the wrong shape
 * yields that kind's failure value instead. Team fields and notice entries are read through
 * WindowUtils and GroupMemberParser, so defaults and key handling are decided there.
 */
package app.chat.ui;

import app.group.notice.GroupNoticeItem;
import app.group.notice.TeamModel;
import app.parser.GroupMemberParser;
import app.common.WindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind selects the response shape. 0 passes a list through, 1 builds a TeamModel, 2 reports
 * success as a Boolean, and any other value builds GroupNoticeItem entries. callback is always
 * called exactly once, and invoke returns Unit.INSTANCE.
 */
public final class ResponseParser implements Function1 {
   public final int kind;
   public final Function1 callback;

   public ResponseParser(int kind, Function1 callback) {
      this.kind = kind;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object value) {
      // missingCode is the value used when there is no numeric code. At -1 it can never match 200.
      int kind = this.kind;
      boolean success = false;
      int missingCode = -1;
      Number code = null;
      // codeObject stays null except in kind 2. Kind 1 also falls back to it when isOwner is not a
      // Boolean and is absent.
      Object codeObject = null;
      Unit unit = Unit.INSTANCE;
      Function1 callback = this.callback;
      switch (kind) {
         case 0:
            {
               // There is no type or null check. A null value is forwarded as null, and a non-List
               // throws ClassCastException before the callback runs.
               List items = (List) value;
               callback.invoke(items);
               return unit;
            }
         case 1:
            {
               Map response = (Map) value;
               if (response != null) {
                  Object codeValue = response.get("code");
                  Number responseCode;
                  if (codeValue instanceof Number) {
                     responseCode = (Number) codeValue;
                  } else {
                     responseCode = null;
                  }
                  // Example: a code of 200.0 as a Double passes because intValue gives 200. A code
                  // of "200" as a String does not, and the callback receives null.
                  if ((responseCode != null ? responseCode.intValue() : missingCode) == 200) {
                     Object dataValue = response.get("data");
                     Map data;
                     if (dataValue instanceof Map) {
                        data = (Map) dataValue;
                     } else {
                        data = null;
                     }
                     // data must be a Map. A list or a string here ends in callback(null), just
                     // like a failed code.
                     if (data != null) {
                        // members is read before memberNum because memberNum passes members.size()
                        // into its getInt call.
                        ArrayList members = WindowUtils.getList("groupMemberList", data);
                        ArrayList admins = WindowUtils.getList("adminList", data);
                        // Some fields pass two keys, such as teamId with sid. How the second key
                        // is used is decided inside WindowUtils.
                        String teamId = WindowUtils.getString(data, "teamId", "sid");
                        int type = WindowUtils.getInt(data, "type", 1);
                        String name = WindowUtils.getString(data, "name", "title");
                        int joinMode = WindowUtils.getInt(data, "joinMode", 1);
                        String owner = WindowUtils.getString(data, "owner");
                        int level = WindowUtils.getInt(data, "level", 200);
                        int memberNum = WindowUtils.getInt(data, "memberNum", members.size());
                        String memberUpdatedTime = WindowUtils.getString(data, "memberPdatedTime");
                        String createdTime = WindowUtils.getString(data, "createdTime");
                        String updatedTime = WindowUtils.getString(data, "updatedTime");
                        int valid = WindowUtils.getInt(data, "valid", 1);
                        String headInfo = WindowUtils.getString(data, "headinfo");
                        String inviteRule = WindowUtils.getString(data, "inviterule");
                        int enableMemberInvite = WindowUtils.getInt(data, "enableMemberInvite", 1);
                        String intro = WindowUtils.getString(data, "intro");
                        String announcement = WindowUtils.getString(data, "announcement");
                        int allBanned = WindowUtils.getInt(data, "allBanned", 0);
                        int autoJoin = WindowUtils.getInt(data, "autoJoin", 1);
                        int newcomerShow = WindowUtils.getInt(data, "newcomerShow", 0);
                        String avatar = WindowUtils.getString(data, "avatar", "head");
                        int admin = WindowUtils.getInt(data, "admin", 0);
                        Object ownerValue = data.get("isOwner");
                        Boolean ownerFlag;
                        if (ownerValue instanceof Boolean) {
                           ownerFlag = (Boolean) ownerValue;
                        } else {
                           ownerFlag = null;
                        }
                        boolean isOwner;
                        // A Boolean isOwner is used directly. Otherwise its string form must equal
                        // "true" exactly, so "true" counts but 1 or "TRUE" does not. An absent key
                        // compares null with "true" and gives false.
                        if (ownerFlag != null) {
                           isOwner = ownerFlag;
                        } else {
                           Object ownerText = data.get("isOwner");
                           isOwner = Intrinsics.areEqual(ownerText != null ? ownerText.toString() : codeObject, "true");
                        }
                        String question = WindowUtils.getString(data, "question");
                        int disturb = WindowUtils.getInt(data, "disturb", 0);
                        int top = WindowUtils.getInt(data, "top", 0);
                        // TeamModel takes its arguments by position, so this order must match its
                        // constructor exactly, with members and admins last.
                        callback.invoke(new TeamModel(teamId, type, name, joinMode, owner, level, memberNum,
                              memberUpdatedTime, createdTime, updatedTime, valid, headInfo, inviteRule, enableMemberInvite,
                              intro, announcement, allBanned, autoJoin, newcomerShow, avatar, admin, isOwner, question,
                              disturb, top, members, admins));
                        return unit;
                     }
                     callback.invoke(null);
                     return unit;
                  }
               }
               callback.invoke(null);
               return unit;
            }
         case 2:
            {
               Map response = (Map) value;
               if (response != null) {
                  Object codeValue = response.get("code");
                  if (codeValue instanceof Number) {
                     code = (Number) codeValue;
                     codeObject = code;
                  }
                  // codeObject is set only together with code, so the null check also keeps
                  // code.intValue from running on null. A code of 500 or a missing code leaves
                  // success false.
                  if ((codeObject != null ? code.intValue() : missingCode) == 200) {
                     success = true;
                  }
               }
               callback.invoke(success);
               return unit;
            }
         default:
            {
               Map response = (Map) value;
               Iterable emptyItems = CollectionsKt.emptyList();
               if (response != null) {
                  Object codeValue = response.get("code");
                  Number responseCode;
                  if (codeValue instanceof Number) {
                     responseCode = (Number) codeValue;
                  } else {
                     responseCode = null;
                  }
                  if ((responseCode != null ? responseCode.intValue() : missingCode) == 200) {
                     Object dataValue = response.get("data");
                     Iterable data;
                     if (dataValue instanceof List) {
                        data = (List) dataValue;
                     } else {
                        data = null;
                     }
                     // A data value that is not a List is treated as empty, so a 200 response with
                     // bad data still yields a new empty list.
                     Iterable entries = data != null ? data : emptyItems;
                     ArrayList notices = new ArrayList<>();
                     // Entries that are not Maps, and entries GroupMemberParser returns null for,
                     // are skipped. The result can be shorter than data: three entries, one of
                     // them a string, give at most two notices.
                     for (Object entry : entries) {
                        Map entryMap;
                        if (entry instanceof Map) {
                           entryMap = (Map) entry;
                        } else {
                           entryMap = null;
                        }
                        GroupNoticeItem notice;
                        if (entryMap != null) {
                           notice = GroupMemberParser.parse(entryMap);
                        } else {
                           notice = null;
                        }
                        if (notice != null) {
                           notices.add(notice);
                        }
                     }
                     // On success the callback gets the ArrayList built here, unlike the failure
                     // path below.
                     callback.invoke(notices);
                     return unit;
                  }
               }
               // Failure hands over the shared empty list, the same object every time, so
               // the receiver must not count on owning it.
               callback.invoke(emptyItems);
               return unit;
            }
      }
   }
}
