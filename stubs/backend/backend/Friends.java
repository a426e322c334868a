// The backend stand-in's part for friends: search, relations, requests, blacklist, reports, profiles.
package backend;

public final class Friends extends Area {
    Friends(Backend backend) {
        super(backend);
    }
}
