// The backend stand-in's part for friends: search, relations, requests, blacklist, reports, profiles.
package backend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Friends extends Area {
    /** Each user's friends' userIds. */
    final Map<String, Set<String>> friendsOf = new HashMap<>();

    boolean areFriends(String userId, String otherId) {
        return friendsOf.getOrDefault(userId, new HashSet<>()).contains(otherId);
    }

    Friends(Backend backend) {
        super(backend);
    }
}
