// The backend stand-in's part for the My pages: profile, privacy, themes, album, growth, red beans, nice numbers, VIP, reports, help.
package backend;

public final class Profile extends Area {
    Profile(Backend backend) {
        super(backend);
    }
}
