/*
 * Checks that every int constant in the listed id tables, when passed to
 * Resources.getResourceEntryName, gives back an entry with the field's own name. The test runs
 * with a plain Application through @Config, so the resources load without starting the app's own
 * application class. The total number of checked fields is then compared with a fixed count, and
 * one layout id is compared with the generated R class.
 */
package com.example.chatroom;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every id the decompiled code reads by number names the resource of that name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    @Test
    public void everyNumericIdResolvesToItsName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Class<?>[] tables = {app.ids.ColorRes.class, app.ids.DrawableRes.class, app.ids.MipmapRes.class,
                app.ids.LayoutRes.class, app.ids.RawRes.class, app.ids.StyleRes.class, app.ids.ViewIds.class,
                app.resources.AnimatorIds.class, app.resources.DrawableIds.class};
        int checked = 0;
        for (Class<?> table : tables) {
            for (Field field : table.getDeclaredFields()) {
                // Only int fields are treated as resource ids, and fields of other types are
                // skipped.
                if (field.getType() == int.class) {
                    // The table's simple name is the failure message, so a mismatch names the
                    // table it came from.
                    assertEquals(table.getSimpleName(), field.getName(), resources.getResourceEntryName(field.getInt(null)));
                    checked++;
                }
            }
        }
        // Pinning the total makes the test fail when an id field is added or removed without this
        // count being updated.
        assertEquals(2190, checked);
        // The layout table and the generated R class must agree on this layout's id.
        assertEquals(app.ids.LayoutRes.activity_login_new, R.layout.activity_login_new);
    }
}
