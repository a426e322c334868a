/*
 * Abstract base whose fields change meaning by method. map is read as a ByteBuffer, an F3.f_2 or a
 * Class. lastIndex is read as a buffer start, an SDK level or the slot remove acts on. index is
 * read as a tag key or a scan position. Subclasses supply readTag, writeTag and valuesEqual.
 */
package support.view.tag;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

import r0.S_2;
import r0.X_2;

import r2.f_2;

public abstract class ViewTagProperty {
    public Object map;
    public int lastIndex;
    public int index;
    public int expectedModCount;

    public ViewTagProperty() {
        if (f_2.d == null)
            f_2.d = new f_2();
    }

    public ViewTagProperty(int variant) {
    }

    public int readShort(int offset) {
        // Offsets at or past expectedModCount read as 0: with lastIndex 8 and limit 4,
        // readShort(2) reads bytes 10-11 and readShort(4) returns 0.
        return (offset < expectedModCount) ? ((ByteBuffer)map).getShort(lastIndex + offset) : 0;
    }

    public void checkForComodification() {
        if ((((F3.f_2)map).n != expectedModCount))
            throw new ConcurrentModificationException();
    }

    public abstract Object readTag(View view);

    public abstract void writeTag(View view, Object value);

    public void skipRemoved() {
        // Entries with a negative f value are stepped over: with f = [3,-1,-1,5], starting at
        // index 1 stops at 3.
        while (index < ((F3.f_2)map).i && ((F3.f_2)map).f[index] < 0)
            index++;
    }

    public void setTagWithDelegate(View view, Object value) {
        if (Build.VERSION.SDK_INT >= lastIndex) {
            writeTag(view, value);
            return;
        }
        // On older platforms the value is kept as a view tag of the expected class
        Object checkedTag;
        if (Build.VERSION.SDK_INT >= lastIndex) {
            checkedTag = readTag(view);
        } else {
            // On older platforms the current tag counts only if it is an instance of the Class
            // held in map.
            checkedTag = view.getTag(index);
            if (!((Class)map).isInstance(checkedTag))
                checkedTag = null;
        }
        // The delegate and the tag are applied only when valuesEqual accepts the current and new
        // values.
        if (valuesEqual(checkedTag, value)) {
            r0.b_2 delegateCompat = null;
            View.AccessibilityDelegate accessibilityDelegate = S_2.a(view);
            if (accessibilityDelegate != null) {
                if (accessibilityDelegate instanceof r0.a_2)
                    delegateCompat = ((r0.a_2)accessibilityDelegate).a;
                else
                    delegateCompat = new r0.b_2(accessibilityDelegate);
            }
            X_2.l(view, delegateCompat == null ? new r0.b_2() : delegateCompat);
            view.setTag(index, value);
            X_2.f(expectedModCount, view);
        }
    }

    public abstract boolean valuesEqual(Object oldValue, Object newValue);

    public boolean hasNext() {
        return (index < ((F3.f_2)map).i);
    }

    public void remove() {
        F3.f_2 storage = (F3.f_2)map;
        checkForComodification();
        if (lastIndex == -1)
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        storage.b();
        storage.k(lastIndex);
        // Clearing lastIndex makes a second remove without next throw, and resyncing
        // expectedModCount keeps this removal from tripping the comodification check.
        lastIndex = -1;
        expectedModCount = storage.n;
    }
}
