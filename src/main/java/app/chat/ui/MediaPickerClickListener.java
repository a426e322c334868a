/*
 * Click handler for the media picker: action 0 closes without setting a result, and any other
 * action returns the selected items to the caller.
 */
package app.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.chatroom.pages.message.MediaPickerActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class MediaPickerClickListener implements View.OnClickListener {

    public final int action;
    public final MediaPickerActivity activity;

    public MediaPickerClickListener(MediaPickerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MediaPickerActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                break;
            default:
                ArrayList<Uri> uris = activity.selectedItems;
                // With nothing selected the tap is ignored and the picker stays open.
                if (uris.isEmpty()) break;
                // Sized to the selection count so the loop fills it without growing.
                ArrayList uriList = new ArrayList(CollectionsKt.collectionSizeOrDefault(uris, 10));

                int size = uris.size();
                for (int i = 0; i < size; ++i) {
                    Uri item = uris.get(i);
                    uriList.add(item.toString());
                }

                ArrayList result = new ArrayList(uriList);
                // The Uris travel as strings under extra_uris, with the activity's mediaType under
                // extra_mode; the caller reads both from the result intent.
                Intent intent = new Intent()
                        .putStringArrayListExtra("extra_uris", result)
                        .putExtra("extra_mode", activity.mediaType);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");

                // The result is set before finish so it reaches the caller with RESULT_OK.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }
}
