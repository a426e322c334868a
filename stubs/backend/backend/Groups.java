// The backend stand-in's part for groups: groups, members, roles, join requests and notices.
package backend;

public final class Groups extends Area {
    Groups(Backend backend) {
        super(backend);
    }
}
