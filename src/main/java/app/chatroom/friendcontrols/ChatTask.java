/*
 * Runs one of several deferred UI, file or network actions, chosen by kind, with its inputs taken
 * from the untyped fields first, second and third. The constructors fill those fields in different
 * orders, and run() casts them back on the assumption that the field layout matches the kind; a
 * mismatch throws ClassCastException. Kinds 0 to 5 and 10 touch views or activity state, so they
 * must run on the main thread. Kinds 6, 7 and 12 do blocking file or network work and post their
 * result to a Handler. Kind 11 reports back through runOnUiThread or an HTTP callback, and any
 * kind without a case, such as 8 or 9, does nothing.
 */
package app.chatroom.friendcontrols;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import app.callback.ResponseHandler;
import app.chat.ChatHttpClient;
import app.chat.EventBus;
import app.chat.FileOpener;
import app.chat.ImMessageHelper;
import app.chat.MainThreadTask;
import app.chat.Sm4Crypto;
import app.chat.ui.ModelMidFilter;
import app.group.notice.TeamModel;
import app.location.GeoSearchRepository;
import app.login.LoginCallback;
import app.ids.ViewIds;
import app.theme.LoginResultTask;
import app.theme.TaskRunnable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.model.GrowthModel;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.my.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Deferred action; {@link #kind} selects which action runs and how the three captured values are used.
 */
public final class ChatTask implements Runnable {
    /**
     * Selects the branch of run(); only 0 to 7 and 10 to 12 have cases.
     */
    public final int kind;
    /**
     * Untyped slots whose meaning depends on kind, for example an activity, a String and a model
     * for kind 0, or a response map, a selection list and a ChatActivity for kind 4.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the arguments in the slot of the same name, so callers must pass them in the order
     * the chosen case reads them.
     */
    public ChatTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The context goes into first and the text into second, which is the reverse of the parameter
     * order; kinds 11 and 12 rely on this layout.
     */
    public ChatTask(String text, Context context, Object extra, int kind) {
        this.kind = kind;
        this.second = text;
        this.first = context;
        this.third = extra;
    }

    /**
     * Fixes kind to 7: the URL is fetched, the body is passed through parser, and callback
     * receives the resulting list.
     */
    public ChatTask(final String url, final Function1 parser, final Function1 callback) {
        this.kind = 7;
        this.second = url;
        this.first = parser;
        this.third = callback;
    }

    /**
     * Fixes kind to 5, with the activity in third and the new remark in second.
     */
    public ChatTask(Map response, ChatDetailActivity chatDetailActivity, String newRemark) {
        this.kind = 5;
        this.first = response;
        this.third = chatDetailActivity;
        this.second = newRemark;
    }

    @Override
    public final void run() {
        // A kind with no matching case falls out of the switch and returns without doing anything.
        switch (this.kind) {
            case 0: {
                FriendRequestActivity activity = (FriendRequestActivity) this.first;
                String sid = (String) this.second;
                FriendModel friend = (FriendModel) this.third;
                // Skips navigation when the activity is already closing, because starting an
                // activity from a finished one is pointless.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    // The session id is derived from the caller's sid and the friend's id;
                    // ChatActivity receives it together with the peer's id, name and avatar, and
                    // scene 1.
                    String sessionId = ImMessageHelper.buildSessionId(sid, friend.userId);
                    intent.putExtra("extra_sid", sessionId);
                    intent.putExtra("extra_to_id", friend.userId);
                    intent.putExtra("extra_scene", 1);
                    intent.putExtra("extra_to_name", friend.userName);
                    intent.putExtra("extra_to_head", friend.avatar);
                    activity.startActivity(intent);
                }
                return;
            }

            case 1: {
                LinearLayout container = (LinearLayout) this.first;
                UserInfoActivity user = (UserInfoActivity) this.second;
                List data = (List) this.third;
                int availableWidth = container.getWidth();
                // A width of 0 means the container has not been laid out yet, so nothing is added.
                if (availableWidth > 0) {
                    int dp4 = user.dpToPx(4);
                    // Fits four square images with three gaps of 4dp between them; for example, a
                    // width of 400 px with dp4 = 12 gives (400 - 36) / 4 = 91 px per image.
                    int avatarSize = (availableWidth - dp4 * 3) / 4;
                    BaseRequestOptions transformed = new RequestOptions().transform(new RoundedCorners(user.dpToPx(6)));
                    Intrinsics.checkNotNullExpressionValue(transformed, "transform(...)");
                    RequestOptions options = (RequestOptions) transformed;
                    int position = 0;
                    for (Object entry : data) {
                        String item = (String) entry;
                        ImageView iv = new ImageView(user);
                        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                        // no gap after the last image
                        if (position < data.size() - 1) {
                            lp.setMarginEnd(dp4);
                        }

                        iv.setLayoutParams(lp);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(user).load(item).apply(options).into(iv);
                        // Each image gets its own click listener that carries its URL, so a tap
                        // previews that particular image.
                        iv.setOnClickListener(new ImagePreviewClickListener(user, item, 1));
                        container.addView(iv);
                        position++;
                    }
                }
                return;
            }

            case 2: {
                ChatActivity chat = (ChatActivity) this.first;
                String head = (String) this.second;
                TeamModel teamDetail = (TeamModel) this.third;
                ZLSessionModel session = chat.session;
                // The session is a late-initialised field; reading it before it is set throws an
                // uninitialized-property exception instead of a NullPointerException, and every
                // read below repeats this check.
                if (session == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("session");
                    throw null;
                }
                // Only fills in a missing head, so an existing head is never overwritten and an
                // empty new head is ignored.
                if (session.getHead().length() == 0 && head.length() > 0) {
                    ZLSessionModel current = chat.session;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        throw null;
                    }
                    current.setHead(head);
                }

                // A member count of 0 or less is treated as unknown and leaves the stored number
                // unchanged.
                int memberCount = teamDetail.memberNum;
                if (memberCount > 0) {
                    ZLSessionModel current = chat.session;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        throw null;
                    }
                    current.setNumber(memberCount);
                }

                // The title is refreshed first, then every loaded message is processed again
                // against the updated session, and the adapter is redrawn last so the list shows
                // the reprocessed data.
                chat.refreshTitle();

                ArrayList messages = chat.messages;
                int size = messages.size();
                for (int index = 0; index < size; index++) {
                    chat.processMessage((ZLIMModel) messages.get(index));
                }

                RecyclerView.Adapter adapter = chat.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            case 3: {
                String avatarUrl = (String) this.second;
                ChatActivity chat = (ChatActivity) this.first;
                String realName = (String) this.third;
                boolean avatarChanged = false;
                if (avatarUrl != null) {
                    ZLSessionModel session = chat.session;
                    if (session == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        throw null;
                    }
                    // The avatar counts as changed only when it differs from the stored one; a
                    // null avatarUrl leaves everything as it is.
                    if (!Intrinsics.areEqual(session.getToHeadPic(), avatarUrl)) {
                        ZLSessionModel current = chat.session;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            throw null;
                        }
                        current.setToHeadPic(avatarUrl);
                        avatarChanged = true;
                    }
                }

                boolean nameChanged = false;
                if (realName != null) {
                    // The name is treated as unchanged only when both peerName and the session's
                    // toName already equal realName; if either differs, both are overwritten.
                    boolean nameUnchanged = false;
                    if (Intrinsics.areEqual(chat.peerName, realName)) {
                        ZLSessionModel session = chat.session;
                        if (session == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            throw null;
                        }
                        nameUnchanged = Intrinsics.areEqual(session.getToName(), realName);
                    }
                    if (!nameUnchanged) {
                        chat.peerName = realName;
                        ZLSessionModel session = chat.session;
                        if (session == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            throw null;
                        }
                        session.setToName(realName);
                        nameChanged = true;
                    }
                }

                // The title is redrawn only when something actually changed, which avoids
                // redundant UI work.
                if (avatarChanged || nameChanged) {
                    chat.refreshTitle();
                }
                return;
            }

            case 4: {
                Map resp = (Map) this.first;
                ArrayList selected = (ArrayList) this.second;
                ChatActivity chat = (ChatActivity) this.third;
                Object code = resp.get("code");
                Number number = code instanceof Number ? (Number) code : null;
                // Success requires a numeric code equal to 200 after intValue, so both 200 and
                // 200L pass, while a string "200" or a missing code takes the error branch.
                if (number != null && number.intValue() == 200) {
                    ArrayList mids = new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
                    int size = selected.size();
                    for (int index = 0; index < size; index++) {
                        mids.add(((ZLIMModel) selected.get(index)).getMid());
                    }

                    // The selected messages' mids are gathered into a set, which is passed to
                    // ModelMidFilter as the predicate for removeAll on chat.messages; time groups
                    // are then rebuilt and multi-select mode is left.
                    Set deletedMids = CollectionsKt.toSet(mids);
                    CollectionsKt.removeAll(chat.messages, new ModelMidFilter(deletedMids, 1));
                    chat.updateTimeGroups();
                    chat.exitMultiSelect();
                } else {
                    Object msg = resp.get("msg");
                    String errMsg;
                    // Any non-null msg is shown using its toString(); only a missing msg falls
                    // back to the fixed text.
                    if (msg == null || (errMsg = msg.toString()) == null) {
                        errMsg = "\u5220\u9664\u5931\u8d25";
                    }
                    Toast.makeText(chat, errMsg, Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 5: {
                Map resp = (Map) this.first;
                ChatDetailActivity chatDetail = (ChatDetailActivity) this.third;
                String newRemark = (String) this.second;
                Object code = resp.get("code");
                Number number = code instanceof Number ? (Number) code : null;
                if (number != null && number.intValue() == 200) {
                    // The field is updated before the view, and an empty remark shows the fixed
                    // placeholder text instead of a blank.
                    chatDetail.remark = newRemark;
                    ((TextView) chatDetail.findViewById(ViewIds.tvRemarkValue))
                            .setText(newRemark.length() == 0 ? "\u672a\u8bbe\u7f6e" : newRemark);
                    // Broadcasts the change with an empty payload so that other listeners on
                    // "zl_userInfoUpdated" can reload user data.
                    EventBus.postEventByName("zl_userInfoUpdated", MapsKt.emptyMap());
                    Toast.makeText(chatDetail, "\u5907\u6ce8\u5df2\u4fdd\u5b58", Toast.LENGTH_SHORT).show();
                } else {
                    Object msg = resp.get("msg");
                    // Unlike kind 4, a non-String msg is ignored here and the fixed fallback text
                    // is shown.
                    String errMsg = msg instanceof String ? (String) msg : null;
                    if (errMsg == null) {
                        errMsg = "\u4fdd\u5b58\u5931\u8d25";
                    }
                    Toast.makeText(chatDetail, errMsg, Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 6: {
                LocationPickerActivity locationPickerActivity = (LocationPickerActivity) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                ActionCallback callback = (ActionCallback) this.third;
                String snapshotPath = null;
                try {
                    // The timestamp in the file name keeps successive snapshots in the cache
                    // directory from overwriting one another.
                    File file = new File(locationPickerActivity.getCacheDir(), "loc_snapshot_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // The bitmap is written as JPEG at quality 60.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(fos, t);
                        throw t;
                    }

                    fos.close();
                    snapshotPath = file.getAbsolutePath();
                } catch (Exception e) {
                    // the callback receives a null path when the snapshot could not be saved
                }

                // The callback is always posted, with the absolute path on success or null on
                // failure, so the caller always hears back.
                locationPickerActivity.handler.post(new ActionTarget(23, callback, snapshotPath));
                return;
            }

            case 7: {
                String url = (String) this.second;
                Function1 parser = (Function1) this.first;
                Function1 callback = (Function1) this.third;

                List results;
                try {
                    // execute() blocks until the response arrives, so this case must run off the
                    // main thread; Android rejects network calls on it.
                    Response resp = ((OkHttpClient) GeoSearchRepository.client.getValue())
                            .newCall(new Request.Builder().url(url).get().build()).execute();
                    try {
                        ResponseBody responseBody = resp.body();
                        String body = responseBody != null ? responseBody.string() : null;
                        // A missing body is replaced with "", so the parser always receives a
                        // non-null string.
                        if (body == null) {
                            body = "";
                        }

                        GeoSearchRepository.logStatusError(body);
                        // The parser's result is cast to List; a parser exception or a wrong
                        // result type reaches the catch below and produces an empty list.
                        results = (List) parser.invoke(body);
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(resp, t);
                        throw t;
                    }

                    resp.close();
                } catch (Exception e) {
                    Log.w("TencentGeoRepo", "\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38: " + e.getMessage());
                    // Failures yield an empty list rather than null, so the callback always
                    // receives a list.
                    results = CollectionsKt.emptyList();
                }

                // Results are posted to the main thread, since the callback may touch the UI.
                GeoSearchRepository.mainHandler.post(new ActionTarget(25, callback, results));
                return;
            }

            case 10: {
                GrowthModel model = (GrowthModel) this.first;
                View progressView = (View) this.second;
                View progressBg = (View) this.third;
                int pct = model.rangeProgress();
                ViewGroup.LayoutParams lp = progressView.getLayoutParams();
                // Multiplying before dividing keeps integer precision; for example, a 300 px
                // background at 45% gives 300 * 45 / 100 = 135 px.
                int width = progressBg.getWidth() * pct / 100;
                // A negative result is clamped to 0, because a negative width has special meaning
                // in LayoutParams.
                lp.width = width >= 0 ? width : 0;
                progressView.setLayoutParams(lp);
                return;
            }

            case 11: {
                String passwordIn = (String) this.second;
                LoginActivity loginActivity = (LoginActivity) this.first;
                String usernameIn = (String) this.third;
                try {
                    String encPwd = Sm4Crypto.encryptSm4Ecb(passwordIn);
                    // An empty ciphertext is treated as an encryption failure and reported with
                    // result code 0, and the request is not sent.
                    if (encPwd.length() == 0) {
                        loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 0));
                    } else {
                        String encAuth = Sm4Crypto.generateLoginAuthData();
                        // An empty auth payload is reported with code 1, and any exception from
                        // either step is reported with code 2 below.
                        if (encAuth.length() == 0) {
                            loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 1));
                        } else {
                            // Only the encrypted password goes into the request body, while
                            // LoginCallback also receives the plain username and password.
                            Pair[] bodyPairs = new Pair[]{
                                    new Pair("username", usernameIn),
                                    new Pair("password", encPwd),
                                    new Pair("channel", "and_im"),
                                    new Pair("loginType", (Integer) 1),
                                    new Pair("encryptedData", encAuth)};
                            Map body = MapsKt.mapOf(bodyPairs);
                            ChatHttpClient.post("/gzjt-user/base/login", body, new LoginCallback(loginActivity, usernameIn, passwordIn, 6));
                        }
                    }
                } catch (Exception ex) {
                    // The exception message is logged under "ZL_IM", and the UI only receives the
                    // generic result code 2.
                    String msg = "\u767b\u5f55\u5f02\u5e38: " + ex.getMessage();
                    Log.e("ZL_IM", msg);
                    loginActivity.runOnUiThread(new LoginResultTask(loginActivity, 2));
                }
                return;
            }

            case 12: {
                String url = (String) this.second;
                Context context = (Context) this.first;
                File target = (File) this.third;
                try {
                    Response response = FileOpener.httpClient.newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        // A non-2xx status and a null body both post the same failure message, and
                        // nothing is written to disk in either case.
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body == null) {
                                FileOpener.mainHandler.post(new MainThreadTask(context, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25", 0));
                            } else {
                                FileOutputStream output = new FileOutputStream(target);
                                try {
                                    // Streams the body into the target file with an 8192-byte
                                    // buffer instead of loading it all into memory.
                                    ByteStreamsKt.copyTo(body.byteStream(), output, 8192);
                                } catch (Throwable ex) {
                                    CloseableKt.closeFinally(output, ex);
                                    // Removes the partial file so that a failed download never
                                    // leaves a truncated file at target.
                                    target.delete();
                                    throw ex;
                                }

                                output.close();
                                // The file is handed to TaskRunnable kind 5 on the main thread
                                // only after the output stream has been closed.
                                FileOpener.mainHandler.post(new TaskRunnable(5, context, target));
                            }
                        } else {
                            FileOpener.mainHandler.post(new MainThreadTask(context, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25", 0));
                        }
                    } catch (Throwable ex) {
                        CloseableKt.closeFinally(response, ex);
                        throw ex;
                    }

                    response.close();
                } catch (Exception ex) {
                    // Network errors and rethrown copy errors both end here and post the
                    // network-failure message.
                    FileOpener.mainHandler.post(new MainThreadTask(context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0b\u8f7d\u5931\u8d25", 0));
                }
                return;
            }
        }
    }
}
