/*
 * Callback that VipPlanActivity calls to rebuild its benefit columns, replacing the benefit data
 * first when index is 0.
 */
package app.theme;

import com.example.chatroom.pages.my.VipPlanActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Index 0 stores the value as the benefit map before repopulating. Other indexes ignore the value.
 * Always returns Unit.INSTANCE.
 */
public final class VipPlanCallback implements Function1 {

    public final int index;

    public final VipPlanActivity activity;

    public VipPlanCallback(VipPlanActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object value) {
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        VipPlanActivity activity = this.activity;
        switch (i) {
            case 0:
                // The cast accepts null or any Map, but throws ClassCastException for other types
                // before the columns are rebuilt.
                activity.benefitsByLevel = (Map) value;
                activity.populateBenefitColumns();
                break;
            default:
                activity.populateBenefitColumns();
                break;
        }
        return unit;
    }
}
