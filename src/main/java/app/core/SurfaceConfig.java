/*
 * Holds three flags that shape an int attribute list and decide whether deferrable surfaces get
 * force-closed. buildAttribList emits fixed base key/value pairs, adds one pair for each enabled
 * flag and ends with a single unpaired value. closeSurfaces closes the given surfaces only when at
 * least one flag is set.
 */
package app.core;

import app.camera.DeferrableSurface;

import app.support.ResultLogger;

import java.util.ArrayList;

public final class SurfaceConfig {
    public boolean useRecordFlag = false;
    public boolean useBlendFlag = false;
    public boolean useProtectedFlag = false;

    /**
     * True only when the record flag is set together with the protected flag or the blend flag;
     * the record flag alone gives false.
     */
    public final boolean needsEglSurface() {
        return (this.useProtectedFlag || this.useBlendFlag) && this.useRecordFlag;
    }
    /**
     * With all flags off it returns without touching the list. A null list is skipped, and the
     * debug line is logged once, after every surface has been closed.
     */
    public final void closeSurfaces(ArrayList<DeferrableSurface> deferrableSurfaces) {
        if (!this.useRecordFlag && !this.useBlendFlag && !this.useProtectedFlag)
            return;
        if (deferrableSurfaces != null) {
            for (DeferrableSurface deferrableSurface : deferrableSurfaces)
                deferrableSurface.close();
            ResultLogger.debug("ForceCloseDeferrableSurface", "deferrableSurface closed");
        }
    }

    /**
     * Emits key/value pairs in a fixed order: three pairs with value 8, an optional pair with
     * value 8 for the record flag, a pair with value 4, then optional pairs for blend and
     * protected. With no flags the array holds 9 ints; with all three it holds 15.
     */
    public final int[] buildAttribList() {
        ArrayList<Integer> list = new ArrayList();
        list.add(12324);
        list.add(8);
        list.add(12323);
        list.add(8);
        list.add(12322);
        list.add(8);
        if (useRecordFlag) {
            list.add(12321);
            list.add(8);
        }
        list.add(12352);
        list.add(4);
        if (useBlendFlag) {
            list.add(12339);
            list.add(5);
        }
        if (useProtectedFlag) {
            list.add(12610);
            list.add(1);
        }
        // The one entry without a partner, appended after all pairs, so the array length is always
        // odd.
        list.add(12344);
        int[] arrayOfInt = new int[list.size()];
        for (int i = 0; i < list.size(); i++)
            arrayOfInt[i] = list.get(i);
        return arrayOfInt;
    }
}
