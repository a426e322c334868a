/*
 * A predicate over ZLIMModel that returns Boolean true when the model's mid is in the set given at
 * construction. Both kinds run the same test, and the not-null check rejects a null model before
 * getMid is read.
 */
package app.chat.ui;

import com.example.chatroom.pages.model.ZLIMModel;

import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ModelMidFilter implements Function1 {
    public final int kind;
    /**
     * The set is held by reference, so later changes to it change what this filter accepts.
     */
    public final Set mids;

    public ModelMidFilter(Set set, int i) {
        this.kind = i;
        this.mids = set;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        Set set = this.mids;
        ZLIMModel zLIMModel = (ZLIMModel) obj;
        boolean zContains;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(zLIMModel, "it");
                String mid = zLIMModel.getMid();
                zContains = set.contains(mid);
                break;
            default:
                Intrinsics.checkNotNullParameter(zLIMModel, "it");
                String mid2 = zLIMModel.getMid();
                zContains = set.contains(mid2);
                break;
        }
        return Boolean.valueOf(zContains);
    }
}
