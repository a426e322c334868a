/*
 * A single listener class serves several controls of the find-friend screen, with the mode
 * deciding which. Mode 0 closes the screen, 1 and 2 set the scope, and any other mode starts the
 * search. The search reads the trimmed keyword and opens FindResultActivity. In group scope it
 * passes only the keyword. Otherwise it passes the keyword plus sex, online, age and search-type
 * values taken from the activity's option indexes, which FindFriendIndexCallback sets for online,
 * sex and search type.
 */
package app.chatroom.friendcontrols;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.callback.CommonUtils;
import app.ids.ViewIds;

import com.example.chatroom.pages.friend.FindFriendActivity;
import com.example.chatroom.pages.friend.FindResultActivity;

public final class FindFriendClickListener implements View.OnClickListener {
    public final int mode;
    public final FindFriendActivity activity;

    public FindFriendClickListener(FindFriendActivity activity, int position) {
        super();
        this.mode = position;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = mode;
        FindFriendActivity instance = activity;
        switch (i) {
            case 0:
                instance.finish();
                return;
            case 1:
                instance.setScope(0);
                return;
            case 2:
                instance.setScope(1);
                return;
            default:
                EditText etKeyword = (EditText) instance.findViewById(ViewIds.etKeyword);
                String keyword = CommonUtils.getTrimmedText(etKeyword);
                // An empty keyword is allowed through, but 1 or 2 characters are rejected. For
                // example, "ab" shows the toast and "abc" opens the results.
                if (keyword.length() > 0 && keyword.length() < 3) {
                    Toast.makeText(instance, "请至少输入3位后再查找", Toast.LENGTH_SHORT).show();
                } else {
                    Intent findResultActivity = new Intent(instance, FindResultActivity.class);
                    // Scope index 1 selects group search, which ignores every person filter.
                    if (instance.scopeIndex == 1) {
                        findResultActivity.putExtra("group_mode", 1);
                        findResultActivity.putExtra("group_keyword", keyword);
                        instance.startActivity(findResultActivity);
                    } else {
                        // Map the chosen option indexes to the values the search expects.
                        int sex;
                        // Worked mapping: index 1 gives 0, index 2 gives 1, and index 0 or any
                        // other value gives 2.
                        if (instance.sexIndex == 1) {
                            sex = 0;
                        } else if (instance.sexIndex == 2) {
                            sex = 1;
                        } else {
                            sex = 2;
                        }
                        int online;
                        // Worked mapping: index 1 gives 1, index 2 gives 0, and any other index
                        // gives -1.
                        if (instance.onlineIndex == 1) {
                            online = 1;
                        } else if (instance.onlineIndex == 2) {
                            online = 0;
                        } else {
                            online = -1;
                        }
                        findResultActivity.putExtra("keyword", keyword);
                        findResultActivity.putExtra("sex", sex);
                        findResultActivity.putExtra("online", online);
                        // Age and search type are passed as raw indexes, with no mapping.
                        findResultActivity.putExtra("age", instance.ageIndex);
                        findResultActivity.putExtra("search_type", instance.searchTypeIndex);
                        instance.startActivity(findResultActivity);
                    }
                }
                return;
        }
    }
}
