/*
 * Builds outgoing chat message data: request maps and JSON text from a ZLIMModel, placeholder
 * messages created before the server answers, and the normalized "a_b" session ids used to match
 * conversations. Both builders send an empty mid for any mid that starts with "local_", the prefix
 * createLocalMessage gives its placeholders, so those client-side ids are not sent as real ids.
 * saveDraft keeps drafts in AppPrefs under "draft_" plus the session id, and isAtMeMessage reads
 * the at-mention fields of a message.
 */
package app.chat;

import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLMessageSendState;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.model.ZLUserModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.callback.CommonUtils;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.random.Random;
import kotlin.text.StringsKt;

public abstract class ImMessageHelper {
   public static final Gson gson = new Gson();

   /**
    * Builds a request map that lists one message as read. The inner readMsgList entry holds the
    * message's own mid, fid and toId, while the outer fields describe the current user and the
    * session. The session sid fills both toId and sid, and null values become empty strings. A mid
    * such as "local_" followed by hex digits is sent as "". The map comes from mapOf and is
    * read-only.
    */
   public static final Map buildMessageParams(ZLIMModel imModel, ZLUserModel userModel, ZLSessionModel session) {
      String mid = imModel.getMid().length() > 0 && !StringsKt.startsWith(imModel.getMid(), "local_", false) ? imModel.getMid() : "";
      Pair midPair = new Pair("mid", mid);
      String fid = imModel.getFid();
      Pair fidPair = new Pair("fid", fid == null ? "" : fid);
      String toId = imModel.getToId();
      Map readMsg = MapsKt.mapOf(midPair, fidPair, new Pair("toId", toId == null ? "" : toId));

      String uuid = userModel.getUuid();
      Pair userFidPair = new Pair("fid", uuid == null ? "" : uuid);
      String userName = userModel.getUserName();
      Pair fnamePair = new Pair("fname", userName == null ? "" : userName);
      String sessionSid = session.getSid();
      Pair toIdPair = new Pair("toId", sessionSid == null ? "" : sessionSid);
      String sid = session.getSid();
      Pair[] pairs = new Pair[8];
      pairs[0] = userFidPair;
      pairs[1] = fnamePair;
      pairs[2] = toIdPair;
      pairs[3] = new Pair("sid", sid != null ? sid : "");
      pairs[4] = new Pair("scene", 2);
      pairs[5] = new Pair("type", 4);
      pairs[6] = new Pair("subType", 5);
      List readMsgList = CollectionsKt.listOf(readMsg);
      pairs[7] = new Pair("readMsgList", readMsgList);
      return MapsKt.mapOf(pairs);
   }

   /**
    * Creates an unsent placeholder from the shared current user, stamped with the current time,
    * marked WaitingAck and with an empty body. Its mid is "local_" plus the new clientMsgId, which
    * is the prefix both builders replace with an empty mid.
    */
   public static final ZLIMModel createLocalMessage(int scene, String sid, String toId) {
      ZLIMModel imModel = new ZLIMModel();
      ZLUserModel userModel = ZLUserModel.Companion.shared();
      imModel.setSid(sid);
      imModel.setFid(userModel.getUuid());
      imModel.setScene(scene);
      imModel.setFname(userModel.getUserName());
      imModel.setToId(toId);
      imModel.setToHeadPic(userModel.getAvatar());
      imModel.setCreateTime(System.currentTimeMillis());
      imModel.setType(10);
      imModel.setSubType(1);
      imModel.setClientMsgId(generateMessageId());
      imModel.setMid("local_" + imModel.getClientMsgId());
      imModel.setLocalTempMessage(true);
      imModel.setUploadSuccess(true);
      imModel.setSendState(ZLMessageSendState.WaitingAck);
      imModel.setBody("");
      return imModel;
   }

   public static final String generateMessageId() {
      // 32 random lowercase hex digits.
      StringBuilder builder = new StringBuilder(32);
      for (int i = 0; i < 32; i++) {
         // nextInt(16) yields 0 to 15, one index into the digit string per character, which gives
         // 16^32 possible ids.
         builder.append("0123456789abcdef".charAt(Random.Default.nextInt(16)));
      }

      return builder.toString();
   }

   /**
    * Returns false whenever either id is empty. Otherwise the ids match when they are equal, or
    * when each splits on "_" into exactly two parts that normalize to the same id: "Bob_alice" and
    * "alice_bob" both become "alice_bob". Three-part ids such as "a_b_c" match only when exactly
    * equal. An empty part, as in "_bob", normalizes to "", so such an id never matches through
    * normalization.
    */
   public static final boolean isSameConversation(String sid1, String sid2) {
      if (sid1.length() != 0 && sid2.length() != 0) {
         if (sid1.equals(sid2)) {
            return true;
         }

         // Session ids are "userA_userB"; compare them in normalized order.
         List part1 = StringsKt.split(sid1, new String[]{"_"}, false, 0);
         List part2 = StringsKt.split(sid2, new String[]{"_"}, false, 0);
         if (part1.size() == 2 && part2.size() == 2) {
            String conv1 = buildSessionId((String) part1.get(0), (String) part1.get(1));
            String conv2 = buildSessionId((String) part2.get(0), (String) part2.get(1));
            if (conv1.length() > 0 && conv1.equals(conv2)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Stores the trimmed content under "draft_" plus the session id. Blank content or either
    * placeholder text deletes that key instead, so clearing the input also clears the draft. An
    * empty session id leaves the preferences untouched.
    */
   public static final void saveDraft(String content, String sid) {
      if (sid.length() != 0) {
         String text = StringsKt.trim(content).toString();
         if (text.length() != 0) {
            String trimmed = StringsKt.trim(text).toString();
            // Placeholder texts of a muted or left group are not saved as drafts.
            if (!Objects.equals(trimmed, "禁言中...") && !Objects.equals(trimmed, "你已被移出群聊")) {
               AppPrefs.setCachedString("draft_" + sid, text);
               return;
            }
         }

         AppPrefs.removeCached("draft_" + sid);
      }
   }

   /**
    * Only messages with scene 2, type 10, a non-empty mid, a sender other than currentUserId and a
    * positive atCount qualify. An atIds value of "ALL" matches every user. "SOME" needs ats to be
    * a JSON array of objects with a matching userId; for example,
    * [{"userId":"u1"},{"userId":"u2"}] matches "u2".
    */
   public static final boolean isAtMeMessage(ZLIMModel imModel, String currentUserId) {
      if (imModel.getScene() == 2 && imModel.getType() == 10 && imModel.getMid().length() != 0 && !Objects.equals(imModel.getFid(), currentUserId) && imModel.getAtCount() > 0) {
         if (Objects.equals(imModel.getAtIds(), "ALL")) {
            return true;
         }

         if (Objects.equals(imModel.getAtIds(), "SOME") && imModel.getAts().length() != 0) {
            try {
               // Any parse failure, including an ats value that is not an array of objects, lands
               // in the catch and reports no mention.
               Iterator<JsonElement> iterator = JsonParser.parseString(imModel.getAts()).getAsJsonArray().iterator();
               while (iterator.hasNext()) {
                  JsonElement element = iterator.next().getAsJsonObject().get("userId");
                  String userId;
                  // An element without a userId compares as "", so it matches no non-empty current
                  // user id.
                  if (element == null || (userId = element.getAsString()) == null) {
                     userId = "";
                  }

                  if (userId.equals(currentUserId)) {
                     return true;
                  }
               }

               return false;
            } catch (Exception e) {
               return false;
            }
         }
      }

      return false;
   }

   /**
    * Lowercases both ids with the root locale and joins them smaller-first with "_", so argument
    * order and case do not matter: ("Zed", "amy") gives "amy_zed". An empty id on either side
    * gives "", which isSameConversation treats as no match.
    */
   public static final String buildSessionId(String userId, String otherUserId) {
      String user = userId.toLowerCase(Locale.ROOT);
      String other = otherUserId.toLowerCase(Locale.ROOT);
      if (user.length() == 0 || other.length() == 0) {
         return "";
      } else if (user.compareTo(other) > 0) {
         return CommonUtils.concat3(other, "_", user);
      } else {
         return CommonUtils.concat3(user, "_", other);
      }
   }

   /**
    * Serializes a message for sending. A temporary ZLSessionModel copies the message's sid, toId,
    * scene, picture and name, and its sid and toId are the values written into the JSON. The
    * sender fields come from the shared ZLUserModel. mutableMapOf keeps insertion order, so the
    * JSON keys follow the order of the pairs array.
    */
   public static final String buildMessageJson(ZLIMModel imModel) {
      ZLUserModel userModel = ZLUserModel.Companion.shared();
      ZLSessionModel session = new ZLSessionModel();
      session.setSid(imModel.getSid());
      session.setToId(imModel.getToId());
      session.setScene(imModel.getScene());
      session.setToHeadPic(imModel.getToHeadPic());
      session.setToName(imModel.getToName());
      String mid = imModel.getMid().length() > 0 && !StringsKt.startsWith(imModel.getMid(), "local_", false) ? imModel.getMid() : "";
      Pair midPair = new Pair("mid", mid);
      String clientMsgId = imModel.getClientMsgId();
      Pair clientMsgIdPair = new Pair("clientMsgId", clientMsgId == null ? "" : clientMsgId);
      String toId = session.getToId();
      Pair toIdPair = new Pair("toId", toId == null ? "" : toId);
      Pair singleChatReadPair = new Pair("singleChatRead", 0);
      String uuid = userModel.getUuid();
      Pair fidPair = new Pair("fid", uuid == null ? "" : uuid);
      // flowId is 166 when atIds is non-empty, marking an at-mention message, and 100 otherwise.
      Pair flowIdPair = new Pair("flowId", imModel.getAtIds().length() > 0 ? 166 : 100);
      Pair subTypePair = new Pair("subType", imModel.getSubType());
      Pair scenePair = new Pair("scene", imModel.getScene());
      Pair typePair = new Pair("type", imModel.getType());
      String avatar = userModel.getAvatar();
      Pair avatarPair = new Pair("avatar", avatar == null ? "" : avatar);
      Pair atCountPair = new Pair("atCount", imModel.getAtCount());
      String sid = session.getSid();
      Pair sidPair = new Pair("sid", sid == null ? "" : sid);
      Pair createTimePair = new Pair("createTime", imModel.getCreateTime());
      Pair readCountPair = new Pair("readCount", imModel.getReadCount());
      String atIds = imModel.getAtIds();
      Pair atIdsPair = new Pair("atIds", atIds == null ? "" : atIds);
      String userName = userModel.getUserName();
      Pair fnamePair = new Pair("fname", userName == null ? "" : userName);
      String ats = imModel.getAts();
      Pair atsPair = new Pair("ats", ats == null ? "" : ats);
      String groupName = imModel.getGroupName();
      Pair groupNamePair = new Pair("groupName", groupName == null ? "" : groupName);
      String push = imModel.getPush();
      Pair pushPair = new Pair("push", push == null ? "" : push);
      String bodyText = imModel.getBody();
      Pair bodyPair = new Pair("body", bodyText == null ? "" : bodyText);
      Pair[] pairs = new Pair[]{midPair, clientMsgIdPair, toIdPair, singleChatReadPair, fidPair, flowIdPair, subTypePair, scenePair, typePair, avatarPair, atCountPair, sidPair, createTimePair, readCountPair, atIdsPair, fnamePair, atsPair, groupNamePair, pushPair, bodyPair};
      Map params = MapsKt.mutableMapOf(pairs);
      // For at-mention messages, the at-related fields are put again straight from the getters,
      // without the null-to-empty substitution used above.
      if (imModel.getAtIds().length() > 0) {
         params.put("flowId", 166);
         params.put("atIds", imModel.getAtIds());
         params.put("ats", imModel.getAts());
         params.put("groupName", imModel.getGroupName());
         params.put("atCount", imModel.getAtCount());
      }

      if (imModel.getPush().length() > 0) {
         params.put("push", imModel.getPush());
      }

      // A JSON object body is embedded as an object rather than as a string.
      String body = imModel.getBody();
      Object bodyValue = body;
      String trimmedBody = StringsKt.trim(body).toString();
      // Gson reads such a body into a Map and turns its numbers into doubles, so {"n":3} is
      // written back as {"n":3.0}. Text that fails to parse, or parses to null, stays a plain
      // string.
      if (StringsKt.startsWith(trimmedBody, "{", false)) {
         try {
            Map bodyMap = gson.fromJson(trimmedBody, Map.class);
            if (bodyMap != null) {
               bodyValue = bodyMap;
            }
         } catch (Exception e) {
            // Keep the raw body text.
         }
      }

      params.put("body", bodyValue);
      return gson.toJson(params);
   }
}
