/*
 * Base for saved view states that carry the parent's state, with EMPTY_STATE meaning none. The
 * public constructor turns EMPTY_STATE into a null field, the Parcel constructor turns a null read
 * into EMPTY_STATE, and writeToParcel writes the field as it is.
 */
package view.state;

import runnables.CallbackHolder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存父级状态的 {@link Parcelable} 基类。
 */
public abstract class AbstractSavedState implements Parcelable {

    /**
     * 表示没有父级状态的占位实例。
     */
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

    public static final Parcelable.Creator<AbstractSavedState> CREATOR = new CallbackHolder(19);

    public final Parcelable superState;

    public AbstractSavedState() {
        this.superState = null;
    }

    /**
     * 父级状态不能为 null，传入占位实例时按没有父级状态处理。
     */
    public AbstractSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    /**
     * 从 Parcel 读取父级状态，读到 null 时使用占位实例。
     */
    public AbstractSavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable readParcelable = parcel.readParcelable(classLoader);
        // A null field written by writeToParcel comes back as EMPTY_STATE, so superState is never
        // null after restoring.
        this.superState = readParcelable != null ? readParcelable : EMPTY_STATE;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.superState, i);
    }
}
