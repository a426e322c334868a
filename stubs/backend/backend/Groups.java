// The backend stand-in's part for groups: groups, members, roles, join requests and notices.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Groups extends Area {
    /** Each group's member userIds (owner first). */
    final Map<String, List<String>> members = new LinkedHashMap<>();

    /** The member userIds of a group (the chat relays a group message to them). */
    List<String> memberIds(String groupId) {
        return members.getOrDefault(groupId, new ArrayList<>());
    }

    Groups(Backend backend) {
        super(backend);
    }
}
