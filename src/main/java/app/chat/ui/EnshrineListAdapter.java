/*
 * Binds saved (enshrine) records to rows of the item_enshrine layout. onBindViewHolder picks each
 * row's icon, title and subtitle from the record's subType, using parseJsonMap to read JSON bodies
 * and formatTime or buildTitle for the subtitle. The selectionMode flag and the selectedPositions
 * set are read during binding to show a checked or unchecked mark, so a caller that changes either
 * must rebind the rows for the change to appear. Every row root gets a click handler and a
 * long-click handler that capture the bound position and this adapter.
 */
package app.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.chatroom.pages.model.ZLEnshrineModel;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.callback.CommonUtils;
import app.callback.MultiActionClickListener;
import app.chat.ParseUtils;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/** 收藏列表 RecyclerView 适配器 */
public final class EnshrineListAdapter extends RecyclerView.Adapter<MediaViewHolder> {
    /**
     * The list passed to the constructor is stored as given, so the caller and the adapter share
     * the same contents.
     */
    public final List dataList;
    public boolean selectionMode;
    /**
     * Holds the adapter positions (boxed Integers) of selected rows; binding reads only
     * membership, and only while selectionMode is on.
     */
    public final LinkedHashSet selectedPositions;
    /**
     * A single Gson instance that parseJsonMap reuses for every row.
     */
    public final Gson gson;
    public EnshrineItemHandler sectionHeader;
    public EnshrineItemHandler sectionFooter;
    public EnshrineItemHandler emptyView;

    public EnshrineListAdapter(ArrayList dataList) {
        super();
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        this.dataList = dataList;
        this.gson = new Gson();
        this.selectedPositions = new LinkedHashSet();
    }

    /** 加载缩略图，地址为空时显示默认图 */
    public static void loadThumbnail(ImageView imageView, String snapshotUrl) {
        // An empty URL skips Glide and sets the default picture directly. Both callers pass an
        // empty string, not null, when there is no image.
        if (snapshotUrl.length() == 0) {
            imageView.setImageResource(DrawableRes.userpicture);
            return;
        }
        // Appends a server-side resize query so that a small thumbnail is fetched instead of the
        // full image.
        String url = snapshotUrl + "?x-oss-process=image/resize,m_lfit,w_200";
        // Center-crops the image with 8 px rounded corners, and uses the default picture as both
        // placeholder and error image.
        RequestOptions circleOpts = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture);
        Glide.with(imageView.getContext()).load(url).apply(circleOpts).into(imageView);
    }

    /** 构建标题：fname + · + 时间 */
    public static String buildTitle(ZLEnshrineModel zLEnshrineModel) {
        String fname = zLEnshrineModel.getFname();
        String formattedTime = formatTime(zLEnshrineModel.getCreateTime());
        // Joins the two parts only when both are non-empty; otherwise it returns whichever part is
        // non-empty, or an empty string. For example, fname "A" with no time gives "A".
        if (fname.length() > 0 && formattedTime.length() > 0) {
            return CommonUtils.concat3(fname, " · ", formattedTime);
        }
        return fname.length() > 0 ? fname : formattedTime;
    }

    public static String formatTime(long createTime) {
        // A zero or negative timestamp means no time and gives an empty string. Other values are
        // epoch milliseconds, formatted in the device's default locale and time zone.
        if (createTime <= 0) return "";
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(createTime));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public final Map parseJsonMap(String body) {
        Map map;
        // Only bodies that start with "{" are tried as JSON; empty and plain-text bodies return an
        // empty map without parsing.
        if (body.length() == 0 || !StringsKt.startsWith(body, "{", false)) {
            return MapsKt.emptyMap();
        }
        try {
            // Gson decodes into its generic map form, so JSON numbers come back as Double; callers
            // read values through toString or Number.
            Object fromJson = this.gson.fromJson(body, Map.class);
            if (fromJson instanceof Map) {
                map = (Map) fromJson;
            } else {
                map = null;
            }
            if (map != null) {
                return map;
            }
        } catch (Exception ignored) {
        }
        // Malformed JSON and a JSON null both end here, so callers always get a map and never
        // null.
        return MapsKt.emptyMap();
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View imageView2 = holder.itemRoot;
        ImageView imageView = holder.ivPlayBadge;
        ImageView imageView3 = holder.ivSelect;
        TextView textView = holder.tvItemSubtitle;
        TextView textView2 = holder.tvItemTitle;
        ImageView imageView4 = holder.ivThumb;
        ZLEnshrineModel zLEnshrineModel = (ZLEnshrineModel) this.dataList.get(position);
        holder.itemView.getContext();
        if (this.selectionMode) {
            imageView3.setVisibility(View.VISIBLE);
            imageView3.setImageResource(this.selectedPositions.contains(position)
                    ? DrawableRes.ic_check_checked
                    : DrawableRes.ic_check_unchecked);
        } else {
            imageView3.setVisibility(View.GONE);
        }
        // Each bind starts from the same reset state (badge hidden, thumbnail visible and
        // center-cropped), because recycled holders keep the look of the record they showed last.
        imageView.setVisibility(View.GONE);
        imageView4.setVisibility(View.VISIBLE);
        imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The subType picks the row's look: 1 plain text, 2 image, 3 file, 5 video, 6 audio, 8
        // voice, 10 card, 11 location. Subtypes 4 and 7, and any other value, fall to the default
        // branch, which shows only a label.
        switch (zLEnshrineModel.getSubType()) {
            case 1: {
                imageView4.setVisibility(View.GONE);
                String body = zLEnshrineModel.getBody();
                // Text rows show the body itself, cut to 80 characters; for example, a
                // 100-character body shows characters 0 to 79, and an empty body shows a
                // placeholder.
                if (body.length() == 0) {
                    body = "[内容]";
                } else if (body.length() > 80) {
                    body = body.substring(0, 80);
                    Intrinsics.checkNotNullExpressionValue(body, "substring(...)");
                }
                textView2.setText(body);
                textView.setText(buildTitle(zLEnshrineModel));
                break;
            }
            case 2: {
                String string = "";
                // Takes the URL from the body's url key. A missing key or a non-JSON body leaves
                // an empty string, which loadThumbnail turns into the default picture.
                Object str = parseJsonMap(zLEnshrineModel.getBody()).get("url");
                if (str != null) {
                    String text = str.toString();
                    if (text != null) {
                        string = text;
                    }
                }
                loadThumbnail(imageView4, string);
                String fname = zLEnshrineModel.getFname();
                textView2.setText(fname.length() == 0 ? "图片" : fname);
                textView.setText(formatTime(zLEnshrineModel.getCreateTime()));
                break;
            }
            case 3: {
                Object obj = parseJsonMap(zLEnshrineModel.getBody()).get("filename");
                String fname = "";
                if (obj != null) {
                    String fileName = obj.toString();
                    if (fileName != null) fname = fileName;
                }
                String category = ParseUtils.getFileCategory(fname);
                // 按文件类型查找同名图标资源，找不到时使用默认文档图标
                int i = 0;
                if (category.length() > 0) {
                    try {
                        // getField sees only public fields, and getInt(null) needs a static int
                        // field, so the category string must exactly match a DrawableRes field
                        // name.
                        Field field = DrawableRes.class.getField(category);
                        i = field.getInt(null);
                    } catch (Exception e) {
                    }
                }
                imageView4.setImageResource(i == 0 ? DrawableRes.text : i);
                String fname2 = zLEnshrineModel.getFname();
                textView2.setText(fname2.length() == 0 ? "文档" : fname2);
                textView.setText(formatTime(zLEnshrineModel.getCreateTime()));
                break;
            }
            case 5: {
                Object str2 = parseJsonMap(zLEnshrineModel.getBody()).get("url");
                String url;
                if (str2 != null) {
                    String text2 = str2.toString();
                    if (text2 != null) {
                        url = text2;
                    } else url = "";
                } else url = "";
                if (url.length() > 0) {
                    // Asks the server for a small still JPEG frame instead of loading the video.
                    // The play badge is shown only in this branch, when a URL exists.
                    String snapshotUrl = url + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_200";
                    RequestOptions opts = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                            .placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture);
                    Glide.with(imageView4.getContext())
                            .load(snapshotUrl).apply(opts).into(imageView4);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // Clearing Glide first stops a pending load for a previous record from later
                    // overwriting the default picture in this recycled view.
                    Glide.with(imageView4.getContext()).clear(imageView4);
                    imageView4.setImageResource(DrawableRes.userpicture);
                }
                String fname3 = zLEnshrineModel.getFname();
                textView2.setText(fname3.length() == 0 ? "视频" : fname3);
                textView.setText(formatTime(zLEnshrineModel.getCreateTime()));
                break;
            }
            case 6: {
                imageView4.setImageResource(DrawableRes.muss);
                String fname4 = zLEnshrineModel.getFname();
                String nickname4 = "音频";
                String nickname3 = fname4.length() == 0 ? nickname4 : fname4;
                textView2.setText(nickname3);
                textView.setText(formatTime(zLEnshrineModel.getCreateTime()));
                break;
            }
            case 8: {
                Map map = parseJsonMap(zLEnshrineModel.getBody());
                Object obj3 = map.get("duration");
                Number number = null;
                if (obj3 instanceof Number) {
                    number = (Number) obj3;
                }
                // duration must be a JSON number. Gson returns a Double, so 12.7 becomes 12
                // seconds, giving a subtitle of 12" · followed by the time. Missing or non-numeric
                // values count as 0, and the seconds prefix is dropped.
                int seconds = number != null ? number.intValue() : 0;
                // Voice rows show the icon unscaled and centered, which overrides the center-crop
                // set during the reset above.
                imageView4.setScaleType(ImageView.ScaleType.CENTER);
                imageView4.setImageResource(DrawableRes.voice);
                String fname5 = zLEnshrineModel.getFname();
                textView2.setText(fname5.length() == 0 ? "语音" : fname5);
                String formattedTime = formatTime(zLEnshrineModel.getCreateTime());
                String str3 = formattedTime;
                if (seconds > 0) {
                    str3 = seconds + "\" · " + formattedTime;
                }
                textView.setText(str3);
                break;
            }
            case 10: {
                imageView4.setVisibility(View.GONE);
                textView2.setText("名片");
                textView.setText(buildTitle(zLEnshrineModel));
                break;
            }
            case 11: {
                Map map2 = parseJsonMap(zLEnshrineModel.getBody());
                Object obj4 = map2.get("name");
                String nameObj = obj4 != null ? obj4.toString() : "";
                String nameStr3 = "位置";
                String locObj = nameObj.length() == 0 ? nameStr3 : nameObj;
                Object obj5 = map2.get("address");
                String addrObj = obj5 != null ? obj5.toString() : "";
                Object obj6 = map2.get("snapshotUrl");
                String snapUrl = obj6 != null ? obj6.toString() : "";
                if (snapUrl == null) {
                    snapUrl = "";
                }
                if (snapUrl.length() > 0) {
                    loadThumbnail(imageView4, snapUrl);
                } else {
                    imageView4.setImageResource(DrawableRes.userpicture);
                }
                textView2.setText(locObj);
                String addrStr = addrObj;
                // With no address, the subtitle falls back to buildTitle, which gives name and
                // time.
                if (addrObj.length() == 0) {
                    String timeStr = buildTitle(zLEnshrineModel);
                    addrStr = timeStr;
                }
                textView.setText(addrStr);
                break;
            }
            default: {
                imageView4.setVisibility(View.GONE);
                String displayName;
                // The inner switch only chooses the label; subtypes that the outer cases handle
                // never reach it.
                switch (zLEnshrineModel.getSubType()) {
                    case 4:
                        displayName = "合并消息";
                        break;
                    case 7:
                        displayName = "回复";
                        break;
                    default:
                        displayName = "消息";
                        break;
                }
                textView2.setText(displayName);
                textView.setText(buildTitle(zLEnshrineModel));
                break;
            }
        }
        // Handlers are rebuilt on every bind with that bind's position, so any reorder, insert or
        // removal in dataList must be followed by a rebind of the affected rows.
        imageView2.setOnClickListener(new MultiActionClickListener(position, 3, this));
        imageView2.setOnLongClickListener(new LongClickInvoker(this, position));
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row gets proper layout params.
        View inflate = from.inflate(LayoutRes.item_enshrine, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        return new MediaViewHolder(inflate);
    }
}
