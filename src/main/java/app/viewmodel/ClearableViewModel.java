/*
 * Exposes a shared AppUtils built with 9 and a per-instance m_2 container, which the overridden
 * b() resets.
 */
package app.viewmodel;

import S.m_2;

import androidx.lifecycle.Q_2;

import app.permissions.AppUtils;

public class ClearableViewModel extends Q_2 {
    public static final AppUtils CAPACITY = new AppUtils(9);
    public final m_2 items = new m_2();

    @Override
    public final void b() {
        m_2 itemList = this.items;
        if (itemList.g() > 0) {
            // a remaining entry never has the expected type
            itemList.h(0).getClass();
            throw new ClassCastException();
        }
        // Each slot of f below g is set to null before g is zeroed and d cleared, so the array
        // keeps no references.
        int size = itemList.g;
        Object[] values = itemList.f;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        itemList.g = 0;
        itemList.d = false;
    }
}
