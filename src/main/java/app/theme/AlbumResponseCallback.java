/*
 * Handles the server responses for album requests, with action picking the request: 0 is a photo
 * delete, 1 the album details load, 2 the photo list load, and any other value the save of a new
 * photo order (AlbumTouchHelperCallback posts with 3). Each branch writes results straight into
 * AlbumActivity fields and views and then triggers its next step, such as reloading photos after a
 * delete or after album details arrive. Fields such as loadingAlbum, tvVisible, tvDate and adapter
 * are checked before use. If one is still unset, Kotlin's UninitializedPropertyAccessException is
 * thrown and the following throw null is never reached.
 */
package app.theme;

import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.TokenCallback;

import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.tools.LoadingStateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumResponseCallback implements TokenCallback {
    public final int action;
    public final AlbumActivity activity;

    public AlbumResponseCallback(AlbumActivity albumActivity, int action) {
        this.action = action;
        this.activity = albumActivity;
    }

    @Override // app.chat.TokenCallback
    public final void onFailure(String errorMsg) {
        // On failure, only the two load actions need their loading indicator hidden; delete and
        // sort failures just show a toast.
        int action = this.action;
        AlbumActivity albumActivity = this.activity;
        switch (action) {
            case 0:
                Toast.makeText(albumActivity, "删除失败", Toast.LENGTH_SHORT).show();
                return;
            case 1: {
                LoadingStateView loadingStateView = albumActivity.loadingAlbum;
                if (loadingStateView != null) {
                    loadingStateView.hide();
                    Toast.makeText(albumActivity, "初始化失败", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingAlbum");
                    throw null;
                }
            }
            case 2: {
                LoadingStateView loadingStateView = albumActivity.loadingAlbum;
                if (loadingStateView != null) {
                    loadingStateView.hide();
                    Toast.makeText(albumActivity, "加载失败", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingAlbum");
                    throw null;
                }
            }
            default:
                Toast.makeText(albumActivity, "排序保存失败", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override // app.chat.TokenCallback
    public final void onSuccess(Map data) {
        switch (this.action) {
            case 0: {
                AlbumActivity albumActivity = this.activity;
                // parseResultCode reads the result code from the response; only 200 counts as
                // success, and any other code takes the failure toast below.
                if (AlbumActivity.parseResultCode(albumActivity, data) == 200) {
                    Toast.makeText(albumActivity, "删除成功", Toast.LENGTH_SHORT).show();
                    // Leaving selection mode and refreshing before loadPhotos means the deleted
                    // photos disappear through a fresh load, not by editing items locally.
                    albumActivity.selectionMode = false;
                    albumActivity.refreshUI();
                    albumActivity.loadPhotos();
                    return;
                }
                Toast.makeText(albumActivity, "删除失败", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                AlbumActivity albumActivity = this.activity;
                if (AlbumActivity.parseResultCode(albumActivity, data) == 200) {
                    Object dataObj = data.get("data");
                    Map map = dataObj instanceof Map ? (Map) dataObj : null;
                    Object albumIdObj = map != null ? map.get("albumId") : null;
                    Number number = albumIdObj instanceof Number ? (Number) albumIdObj : null;
                    // The album id from data.albumId goes into lastClickTime; a missing or
                    // non-numeric id yields 0. AlbumTouchHelperCallback later sends this value as
                    // albumId when saving an order.
                    albumActivity.lastClickTime = number != null ? number.longValue() : 0L;
                    TextView textView = albumActivity.tvVisible;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvVisible");
                        throw null;
                    }
                    Object visibleObj = map != null ? map.get("visibleText") : null;
                    String visibleText = visibleObj != null ? visibleObj.toString() : null;
                    // Both null and empty visibleText fall back to the default label, while a
                    // missing dateText just blanks tvDate.
                    if (visibleText == null || visibleText.length() == 0) {
                        visibleText = "所有好友可见";
                    }
                    textView.setText(visibleText);
                    TextView dateView = albumActivity.tvDate;
                    if (dateView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvDate");
                        throw null;
                    }
                    Object dateObj = map != null ? map.get("dateText") : null;
                    String dateText = dateObj != null ? dateObj.toString() : null;
                    dateView.setText(dateText == null ? "" : dateText);
                    // The photo list request goes out only after the album details have been
                    // shown.
                    albumActivity.loadPhotos();
                    return;
                }
                // A non-200 album details response ends the load: the indicator is hidden and a
                // failure toast is shown.
                LoadingStateView loadingStateView = albumActivity.loadingAlbum;
                if (loadingStateView != null) {
                    loadingStateView.hide();
                    Toast.makeText(albumActivity, "初始化失败", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingAlbum");
                    throw null;
                }
            }
            case 2: {
                AlbumActivity albumActivity = this.activity;
                ArrayList<Photo> arrayList = albumActivity.items;
                LoadingStateView loadingStateView = albumActivity.loadingAlbum;
                if (loadingStateView != null) {
                    loadingStateView.hide();
                    // The list is cleared before the result code is checked, so a non-200 response
                    // leaves an empty grid rather than the old photos.
                    arrayList.clear();
                    if (AlbumActivity.parseResultCode(albumActivity, data) == 200) {
                        Object dataObj = data.get("data");
                        Iterable iterable = dataObj instanceof List ? (List) dataObj : null;
                        if (iterable != null) {
                            Iterator it = iterable.iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                // Entries that are not maps are skipped. Within a map, a missing
                                // id becomes 0 and a missing url or createTime becomes an empty
                                // string. For example, [{"id":5,"url":"u"}, "x"] adds one Photo(5,
                                // "u", "") and ignores "x".
                                Map item = next instanceof Map ? (Map) next : null;
                                if (item != null) {
                                    Object idObj = item.get("id");
                                    Number idNumber = idObj instanceof Number ? (Number) idObj : null;
                                    long id = idNumber != null ? idNumber.longValue() : 0L;
                                    Object urlObj = item.get("url");
                                    String url = urlObj != null ? urlObj.toString() : null;
                                    if (url == null) {
                                        url = "";
                                    }
                                    Object createTimeObj = item.get("createTime");
                                    String createTime = createTimeObj != null ? createTimeObj.toString() : null;
                                    arrayList.add(new Photo(id, url, createTime != null ? createTime : ""));
                                }
                            }
                        }
                    }
                    // The date label takes the first photo's createTime only when it is non-empty;
                    // otherwise tvDate keeps whatever case 1 set.
                    if (!arrayList.isEmpty() && arrayList.get(0).createTime.length() > 0) {
                        TextView dateView = albumActivity.tvDate;
                        if (dateView != null) {
                            dateView.setText(arrayList.get(0).createTime);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvDate");
                            throw null;
                        }
                    }
                    RecyclerView.Adapter adapter = albumActivity.adapter;
                    if (adapter != null) {
                        // A full notifyDataSetChanged is used because the whole list was replaced.
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingAlbum");
                throw null;
            }
            default: {
                AlbumActivity albumActivity = this.activity;
                // A saved order needs no feedback: only a non-200 code shows the sort-failed
                // toast, and items keep the order already on screen.
                if (AlbumActivity.parseResultCode(albumActivity, data) != 200) {
                    Toast.makeText(albumActivity, "排序保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
        }
    }
}
