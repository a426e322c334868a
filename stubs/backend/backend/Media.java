// The backend stand-in's part for chat media: collected emoji and stickers.
package backend;

public final class Media extends Area {
    Media(Backend backend) {
        super(backend);
    }
}
