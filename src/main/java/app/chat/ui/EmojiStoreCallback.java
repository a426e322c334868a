/*
 * Event listener tied to one EmojiStoreActivity, whose fixed action code picks what onEvent does.
 * Code 0 styles the root layout through UiHelper.applyTopBar, and 1 reloads the user's packages.
 * Any other value reloads the VIP packages and then the user's packages.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.EmojiStoreActivity;

import app.chat.EventData;
import app.chat.EventListener;
import app.chat.UiHelper;
import app.ids.ViewIds;

public final class EmojiStoreCallback
  implements EventListener {

    public final EmojiStoreActivity activity;

    /**
     * Set once in the constructor, so each instance always performs the same action.
     */
    public final int action;

    public EmojiStoreCallback(
      EmojiStoreActivity a,
      int type
    ) {
        this.action = type;
        this.activity = a;
    }

    @Override
    public void onEvent(EventData e) {
        switch (action) {
            case 0:
                EmojiStoreActivity activity =
                    this.activity;

                View root =
                    activity.findViewById(ViewIds.rootLayout);

                // Action 0 applies the page background to the root layout.
                UiHelper.applyTopBar(
                    activity,
                    null,
                    null,
                    null,
                    null,
                    root
                );

                return;

            case 1:
                activity =
                    this.activity;

                activity.loadUserPackages();

                return;

            default:
                activity =
                    this.activity;

                // The default branch loads VIP packages before user packages.
                activity.loadVipPackages();

                activity.loadUserPackages();
        }
    }
}
