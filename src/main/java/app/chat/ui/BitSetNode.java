/*
 * In kind 1, node n of the chain holds bit positions 64n to 64n+63. Each bit method subtracts 64
 * and recurses into child, creating zeroed nodes on demand. Insert and remove carry bit 63 across
 * node boundaries so the sequence stays contiguous. In kind 0, onSuccess reads bits as the package
 * id and child as the activity. The bit methods cast child to BitSetNode and onSuccess casts it to
 * ChatActivity, so each fits only its own kind.
 */
package app.chat.ui;

import android.os.SystemClock;

import com.example.chatroom.pages.message.ChatActivity;

import app.chat.TokenCallback;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// One class serving several roles, picked by kind: 0 loads an emoticon package for a chat,
// 1 is a chained 64-bit set, 2 only holds a value pair, 3 computes a growing retry delay.
public final class BitSetNode implements TokenCallback {
    public final int kind;
    public long bits;
    /**
     * Holds the next node in kind 1 (null until needed), the activity in kind 0 and the Integer in
     * kind 2.
     */
    public Object child;

    public BitSetNode(long bits, Integer child) {
        kind = 2;
        this.bits = bits;
        this.child = child;
    }

    public BitSetNode() {
        kind = 1;
        this.bits = 0L;
    }

    public BitSetNode(ChatActivity child, long bits) {
        kind = 0;
        this.child = child;
        this.bits = bits;
    }

    public final void clearAll() {
        this.bits = 0L;
        BitSetNode node = (BitSetNode) this.child;
        if (node != null) {
            node.clearAll();
        }
    }

    /**
     * E.g. index 130 sets bit 2 of the third node, allocating any missing nodes on the way.
     */
    public final void setBit(int idx) {
        if (idx >= 64) {
            ensureChild();
            ((BitSetNode) this.child).setBit(idx - 64);
            return;
        }
        this.bits |= 1L << idx;
    }

    /**
     * Clearing past the end of the chain allocates nothing, since absent nodes hold no set bits.
     */
    public final void clearBit(int idx) {
        if (idx >= 64) {
            BitSetNode node = (BitSetNode) this.child;
            if (node != null) {
                node.clearBit(idx - 64);
                return;
            }
            return;
        }
        this.bits &= ~(1L << idx);
    }

    /**
     * Unlike clearBit, a read past the end extends the chain with zeroed nodes and then returns
     * false.
     */
    public final boolean isBitSet(int idx) {
        if (idx >= 64) {
            ensureChild();
            BitSetNode childNode = (BitSetNode) this.child;
            return childNode.isBitSet(idx - 64);
        }
        return (this.bits & (1L << idx)) != 0;
    }

    /**
     * Counts set bits strictly below idx. E.g. bits 0b1011 with idx 2 use mask 0b11 and give 2,
     * and idx 0 gives 0. From 64 up, the whole word counts plus the child's count below idx-64.
     */
    public final int countBitsBelow(int idx) {
        BitSetNode node = (BitSetNode) this.child;
        if (node != null) {
            if (idx < 64) {
                return Long.bitCount(((1L << idx) - 1) & this.bits);
            }
            int below = node.countBitsBelow(idx - 64);
            return Long.bitCount(this.bits) + below;
        }
        if (idx >= 64) {
            return Long.bitCount(this.bits);
        }
        return Long.bitCount(((1L << idx) - 1) & this.bits);
    }

    /**
     * E.g. bits 0b101 with insertBit(1, true): the low part is 0b1 and the high part 0b100 shifts
     * to 0b1000, giving 0b1001. Setting bit 1 then gives 0b1011.
     */
    public final void insertBit(int idx, boolean value) {
        if (idx >= 64) {
            ensureChild();
            BitSetNode childNode = (BitSetNode) this.child;
            childNode.insertBit(idx - 64, value);
            return;
        }
        // Read before the shift, because the shift discards bit 63.
        boolean carryOut = (this.bits & Long.MIN_VALUE) != 0;
        long mask = (1L << idx) - 1;
        this.bits = (this.bits & mask) | ((~mask & this.bits) << 1);
        if (value) {
            setBit(idx);
        } else {
            clearBit(idx);
        }
        // A new node is needed only for a set carry. An existing child still takes the carry so
        // that its own bits move up by one.
        if (!carryOut && this.child == null) {
            return;
        }
        ensureChild();
        BitSetNode childNode2 = (BitSetNode) this.child;
        childNode2.insertBit(0, carryOut);
    }

    /**
     * Returns whether bit idx was set. E.g. bits 0b1011 with removeBit(1): clearing gives 0b1001,
     * the upper part 0b1000 rotates to 0b100, and the result is 0b101.
     */
    public final boolean removeBit(int idx) {
        if (idx >= 64) {
            ensureChild();
            BitSetNode childNode = (BitSetNode) this.child;
            return childNode.removeBit(idx - 64);
        }
        long mask = 1L << idx;
        boolean removed = (this.bits & mask) != 0;
        this.bits = (~mask) & this.bits;
        long lowerMask = mask - 1;
        long highBits = ~lowerMask & this.bits;
        // Bit idx is already zero, so the rotation brings only a zero round to bit 63 and acts as
        // an unsigned shift.
        this.bits = (this.bits & lowerMask) | Long.rotateRight(highBits, 1);
        // Bit 63 is refilled from the child's bit 0, which is then removed so the rest of the
        // chain moves down by one.
        if (this.child != null) {
            BitSetNode childNode2 = (BitSetNode) this.child;
            if (childNode2.isBitSet(0)) {
                setBit(63);
            }
            BitSetNode childNode3 = (BitSetNode) this.child;
            childNode3.removeBit(0);
        }
        return removed;
    }

    public final void ensureChild() {
        if (this.child == null) {
            this.child = new BitSetNode();
        }
    }

    @Override
    public void onFailure(String errorMsg) {
    }

    @Override
    public void onSuccess(Map body) {
        long packageId = this.bits;
        ChatActivity activity = (ChatActivity) this.child;
        ArrayList list = new ArrayList<>();
        Object code = body.get("code");
        Number number = code instanceof Number ? (Number) code : null;
        // A non-200 or non-numeric code leaves the list empty, and that empty list is still stored
        // under the package id below.
        if (number != null && number.intValue() == 200) {
            Object data = body.get("data");
            List items = data instanceof List ? (List) data : null;
            if (items != null) {
                for (Object next : items) {
                    Map item = next instanceof Map ? (Map) next : null;
                    if (item == null) {
                        continue;
                    }
                    Object imgUrlValue = item.get("imgUrl");
                    String imgUrl = imgUrlValue != null ? imgUrlValue.toString() : null;
                    if (imgUrl == null) {
                        imgUrl = "";
                    }
                    // Entries with an empty or missing imgUrl are skipped, and a missing or
                    // non-numeric id becomes 0.
                    if (imgUrl.length() > 0) {
                        Object idValue = item.get("id");
                        Number id = idValue instanceof Number ? (Number) idValue : null;
                        list.add(new EmoItem(id != null ? id.longValue() : 0L, imgUrl));
                    }
                }
            }
        }
        activity.emojiItemsByPackage.put(packageId, list);
        int tab = activity.emojiPage;
        // Tabs from index 3 on map to emojiPackageIds[tab - 3]. The panel is redrawn only if the
        // selected tab still shows this package.
        if (tab >= 3) {
            Long tabPackageId = CollectionsKt.getOrNull(activity.emojiPackageIds, tab - 3);
            if (tabPackageId != null && tabPackageId.longValue() == packageId) {
                ArrayList usableFlags = activity.emojiPackageVisible;
                Boolean usable = (Boolean) CollectionsKt.getOrNull(usableFlags, activity.emojiPage - 3);
                boolean isUsable = usable != null ? usable.booleanValue() : true;
                EmojiGridAdapter panel = activity.emojiAdapter;
                if (panel != null) {
                    panel.setItems(list, false, isUsable);
                }
            }
        }
    }

    @Override
    public String toString() {
        // The highest node is printed first, joined by "xx". toBinaryString drops leading zeros,
        // so the words vary in width. E.g. child bits 1 and own bits 0b10 give "1xx10".
        switch (kind) {
            case 1:
                if (this.child == null) {
                    return Long.toBinaryString(this.bits);
                }
                StringBuilder builder = new StringBuilder();
                builder.append(((BitSetNode) this.child).toString());
                builder.append("xx");
                builder.append(Long.toBinaryString(this.bits));
                return builder.toString();
            default:
                return super.toString();
        }
    }
}
