/*
 * Serves two callbacks, selected by constructor. Mode 0 advances a SquareFragment search to the
 * next candidate or shows an empty feed. Mode 1 pushes location search results into
 * LocationPickerActivity's adapter, dropping stale responses. When an anchor point is given, it is
 * put first and results within 25 m of it are left out.
 */
package app.callback;

import app.chat.ui.MultiModeAdapter;
import app.location.TencentPoi;

import com.example.chatroom.pages.message.location.LocationPickerActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LocationFilterCallback
        implements Function1 {

    @Override
    public final Object invoke(Object object) {
        // index, source and extra change meaning with mode: page index, list and fragment in mode
        // 0, but request sequence, activity and anchor point in mode 1.
        int n = this.mode;
        Unit unit = Unit.INSTANCE;
        Object extra = this.extra;
        int n2 = this.index;
        Object source = this.source;
        switch (n) {
            case 0: {
                List list = (List) source;
                SquareFragment squareFragment = (SquareFragment) extra;
                // The String argument is only null-checked; its content is ignored. Unlike
                // ListChainStep's exhausted case, searchKeyword is left unchanged here.
                Intrinsics.checkNotNullParameter((String) object, "it");
                int n3 = n2 + 1;
                if (n3 < list.size()) {
                    squareFragment.loadSearchPage(n3, list);
                    return unit;
                }
                squareFragment.showFeed(0, CollectionsKt.emptyList());
                return unit;
            }
        }
        LocationPickerActivity locationPickerActivity = (LocationPickerActivity) source;
        TencentPoi tencentPoi = (TencentPoi) extra;
        List list = (List) object;
        Intrinsics.checkNotNullParameter(list, "list");
        // Results are dropped while the pin is visible, or when requestSeq has moved past the
        // sequence this callback was created with.
        if (locationPickerActivity.pinVisible) return unit;
        if (n2 != locationPickerActivity.requestSeq) return unit;
        if (tencentPoi != null) {
            // The anchor always heads the list, whatever the results contain.
            ArrayList list2 = CollectionsKt.arrayListOf(new TencentPoi[]{tencentPoi});
            // Skip results closer than 25 m to the given point (about 111320 m per degree).
            for (TencentPoi tencentPoi2 : (List<TencentPoi>) list) {
                // For example, at latitude 30 a shift of 0.0001 in lat and 0.0002 in lng gives
                // about 11.1 m and 19.3 m, a distance of about 22.3 m, so that result is skipped.
                double d2 = (tencentPoi2.lat - tencentPoi.lat) * 111320.0;
                double d3 = (tencentPoi2.lng - tencentPoi.lng) * 111320.0;
                double d4 = Math.cos(Math.toRadians(tencentPoi.lat)) * d3;
                if (Math.sqrt(d4 * d4 + d2 * d2) < 25.0) {
                    continue;
                }
                list2.add(tencentPoi2);
            }
            MultiModeAdapter multiModeAdapter = locationPickerActivity.adapter;
            if (multiModeAdapter != null) {
                multiModeAdapter.replaceItems(list2);
                return unit;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Without an anchor, the result list is passed to the adapter unfiltered.
        MultiModeAdapter multiModeAdapter = locationPickerActivity.adapter;
        if (multiModeAdapter != null) {
            multiModeAdapter.replaceItems(list);
            return unit;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    /**
     * Fixed per instance: the list constructor sets 0 and the activity constructor sets 1, and any
     * value other than 0 takes the location path.
     */
    public final int mode;
    public final int index;
    public final Object source;
    public final Object extra;

    public LocationFilterCallback(int index, List list, SquareFragment squareFragment) {
        this.mode = 0;
        this.index = index;
        this.source = list;
        this.extra = squareFragment;
    }

    public LocationFilterCallback(LocationPickerActivity locationPickerActivity, int index, TencentPoi tencentPoi) {
        this.mode = 1;
        this.source = locationPickerActivity;
        this.index = index;
        this.extra = tencentPoi;
    }
}
