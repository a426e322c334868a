/*
 * Holds one action button as an immutable value: its label, whether it uses the danger style, and
 * the callback run on click. Equality, hashing and the text form are all built from these three
 * fields.
 */
package app.chat;

import app.callback.CommonUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 操作项数据模型。
 *
 * 主要功能：
 * 1. 描述按钮的文案、危险态和点击行为。
 */
public final class ActionItem {
    public final String text;

    public final boolean danger;

    public final Function0 onClick;

    /**
     * 创建一个操作项。
     *
     * @param text   按钮显示文案。
     * @param danger 是否使用危险操作样式。
     * @param onClick 点击后的执行逻辑。
     */
    public ActionItem(String text, boolean danger, Function0 onClick) {
        this.text = text;
        this.danger = danger;
        this.onClick = onClick;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ActionItem) {
                ActionItem other = (ActionItem) obj;
                // Callbacks are compared with their own equals. Two items that do the same thing
                // on click are therefore equal only if their Function0 objects compare equal.
                if (Intrinsics.areEqual(this.text, other.text)
                        && this.danger == other.danger
                        && Intrinsics.areEqual(this.onClick, other.onClick)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // text must be non-null here because it is dereferenced. onClick may be null and then adds
        // 0 to the hash.
        int hash = this.text.hashCode();
        hash = CommonUtils.hashBoolean(hash * 31, 31, this.danger);
        Function0 onClick = this.onClick;
        return hash + (onClick == null ? 0 : onClick.hashCode());
    }

    @Override
    public final String toString() {
        return "ActionItem(text=" + this.text + ", danger=" + this.danger + ", onClick=" + this.onClick + ")";
    }
}
