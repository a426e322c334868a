/*
 * Tests whether a message's mid appears in a list captured at construction. It returns the answer
 * as a Boolean through Kotlin's Function1, so it can be passed to Kotlin collection helpers that
 * take a predicate. The list is kept by reference and read on each call, so later changes to it
 * change the results.
 */
package app.chat.ui;

import com.example.chatroom.pages.model.ZLIMModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Checks whether a message's mid is present: in mode 0 the list holds messages,
 * otherwise it holds mids directly.
 */
public final class MessageMidPredicate implements Function1 {
    public final int mode;
    /**
     * A raw list whose element type depends on mode: ZLIMModel objects in mode 0 and mid values in
     * every other mode.
     */
    public final ArrayList mids;

    public MessageMidPredicate(int mode, ArrayList arrayList) {
        this.mode = mode;
        this.mids = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean containsMid;
        boolean containsModelMid;
        int mode = this.mode;
        ArrayList arrayList = this.mids;
        switch (mode) {
            case 0:
                ZLIMModel zLIMModel = (ZLIMModel) obj;
                // Mode 0 rebuilds the list of mids on every call, so testing n messages against m
                // entries costs about n times m steps; collectionSizeOrDefault only presizes the
                // new list.
                Collection messageMids = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    messageMids.add(((ZLIMModel) it.next()).getMid());
                }
                // contains compares with equals and treats null as equal to null, so a null mid
                // matches an entry whose mid is also null.
                containsModelMid = messageMids.contains(zLIMModel.getMid());
                return Boolean.valueOf(containsModelMid);
            default:
                ZLIMModel zLIMModel2 = (ZLIMModel) obj;
                containsMid = arrayList.contains(zLIMModel2.getMid());
                return Boolean.valueOf(containsMid);
        }
    }
}
