/*
 * Click listener shared by several screens: mode picks the type target is cast to, and index is
 * the tab, page or item position the clicked view stands for. Tab clicks on the square feed, chat
 * search and favourites list do nothing when that tab is already current; otherwise they store the
 * new tab and reload. Other modes pass the index to a chat emoji page or to one of two favourites
 * handlers. They can also select a VIP plan and refresh that screen's cards, price button and
 * benefit list.
 */
package app.callback;

import app.chat.ui.EnshrineListAdapter;
import app.chat.ui.EnshrineItemHandler;
import app.theme.VipProductModel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.my.VipPlanActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 多个页面共用的点击监听，按 mode 分发到对应页面；index 为被点击项的下标。
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int index;
    public final int mode;
    public final Object target;

    /**
     * Arguments arrive in the order index, mode, target.
     */
    public MultiActionClickListener(int encodedVal, int mode, Object instance) {
        this.mode = mode;
        this.target = instance;
        this.index = encodedVal;
    }

    @Override
    public final void onClick(View v) {
        int encodedVal = this.index;
        int mode = this.mode;
        Object instance = this.target;

        switch (mode) {
        case 0:
            // mode 0: SquareFragment — 切换 tab 并重新加载
            SquareFragment sq = (SquareFragment) instance;
            if (encodedVal != sq.currentTab) {
                sq.currentTab = encodedVal;
                // The channel row is rebuilt after currentTab changes and before the reload
                // starts.
                sq.buildChannelRow();
                sq.reloadFeed();
            }
            return;

        case 1:
            // mode 1: ChatActivity — 切换表情页
            ((ChatActivity) instance).showEmojiPage(encodedVal);
            return;

        case 2:
            // mode 2: ChatSearchActivity — 顶部 tab 切换，第 6 个 tab 时显示日期区域
            ChatSearchActivity sa = (ChatSearchActivity) instance;
            if (sa.tabIndex != encodedVal) {
                sa.tabIndex = encodedVal;
                // The filter is taken from tabTypeCodes at the same index, so index must lie
                // within that array.
                sa.subTypeFilter = sa.tabTypeCodes[encodedVal];
                View layoutDate = sa.dateLayout;
                if (layoutDate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutDate");
                    throw null;
                }
                // Only index 6 shows the date layout; every other tab sets it to GONE, which also
                // removes it from layout.
                layoutDate.setVisibility(encodedVal == 6
                        ? View.VISIBLE : View.GONE);
                sa.updateTabStyles();
                sa.resetAndSearch();
            }
            return;

        case 3:
            // mode 3: EnshrineAdapter — 按当前是否处于选择模式回调对应的处理器
            EnshrineListAdapter ea = (EnshrineListAdapter) instance;
            // In selection mode the click goes to sectionFooter, otherwise to sectionHeader; a
            // null handler makes the click do nothing.
            EnshrineItemHandler cb = ea.selectionMode ? ea.sectionFooter : ea.sectionHeader;
            if (cb != null) cb.invoke(encodedVal);
            return;

        case 4:
            // mode 4: EnshrineListActivity.selectedTab — tab 切换
            EnshrineListActivity esa = (EnshrineListActivity) instance;
            if (encodedVal != esa.selectedTab) {
                esa.selectTab(encodedVal);
                // Selections are cleared and the adapter is refreshed before loading, so nothing
                // from the previous tab stays selected. The empty text is hidden while the new
                // list loads.
                esa.selectedItems.clear();
                RecyclerView.Adapter adapter = esa.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.notifyDataSetChanged();
                View emptyText = esa.emptyText;
                if (emptyText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                    throw null;
                }
                emptyText.setVisibility(View.GONE);
                esa.loadEnshrineList();
            }
            return;

        default:
            // 其余 mode: VipPlanActivity — 选中套餐 + 更新样式
            VipPlanActivity va = (VipPlanActivity) instance;
            // 选中指定套餐
            int idx = 0;
            // Marks only the plan at index as selected and clears the rest; an index outside the
            // list leaves none selected.
            for (VipProductModel p : va.plans) {
                p.selected = (idx++ == encodedVal);
            }
            // 更新所有卡片样式
            idx = 0;
            // planViews and plans are paired by position, so planViews must not be longer than
            // plans.
            for (View planView : va.planViews) {
                va.applyPlanStyle(planView, va.plans.get(idx++));
            }
            // 更新按钮价格
            TextView payButton = va.payButton;
            if (payButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buyButton");
                throw null;
            }
            // The button shows the fixed prefix followed by the selected plan's priceText.
            payButton.setText("立即开通 ".concat(va.getSelectedPlan().priceText));
            // 刷新权益矩阵
            va.populateBenefitColumns();
            return;
        }
    }
}
