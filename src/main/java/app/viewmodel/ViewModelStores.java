/*
 * Pairs an owner with its ViewModelStore; an owner that is not a ViewModelStoreOwner throws
 * ClassCastException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.t_2;

public abstract class ViewModelStores {
    public static StoreOwnerBinding forOwner(t_2 owner) {
        return new StoreOwnerBinding(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
