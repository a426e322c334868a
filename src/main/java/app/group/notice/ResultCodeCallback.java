/*
 * Turns a response map into one Boolean and hands it to the wrapped callback. Success means the
 * map is present and its "code" entry is a number equal to 200. Action 0 casts the wrapped
 * callback to ActionDispatcher, and any other action casts it to TeamSettingCallback, so the
 * action must match the callback type given to the constructor. Both branches return Unit.
 */
package app.group.notice;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import app.callback.ActionDispatcher;

public final class ResultCodeCallback implements Function1 {
    public final int action;
    /**
     * Held as a plain Function1 and cast in invoke according to action.
     */
    public final Function1 callback;

    public ResultCodeCallback(int action, Function1 function1) {
        this.action = action;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int action = this.action;
        Function1 function1 = this.callback;
        switch (action) {
            case 0: {
                ActionDispatcher actionDispatcher = (ActionDispatcher) function1;
                Map map = (Map) obj;
                boolean success;
                if (map != null) {
                    Object code = map.get("code");
                    Number number = code instanceof Number ? (Number) code : null;
                    // A missing or non-numeric code becomes -1, so it is never taken as success.
                    success = (number != null ? number.intValue() : -1) == 200;
                } else {
                    success = false;
                }
                actionDispatcher.invoke(Boolean.valueOf(success));
                break;
            }
            default: {
                TeamSettingCallback teamSettingCallback = (TeamSettingCallback) function1;
                Map map = (Map) obj;
                boolean success;
                if (map != null) {
                    Object code = map.get("code");
                    Number number = code instanceof Number ? (Number) code : null;
                    success = (number != null ? number.intValue() : -1) == 200;
                } else {
                    success = false;
                }
                // TeamSettingCallback unboxes this Boolean to decide between confirming the
                // setting and reverting its switch.
                teamSettingCallback.invoke(Boolean.valueOf(success));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
