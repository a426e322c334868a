// The backend stand-in's part for the community (square): posts, comments, likes, follows, topics, visits.
package backend;

public final class Community extends Area {
    Community(Backend backend) {
        super(backend);
    }
}
