// The backend stand-in's part for push registrations and the map web service (geocoding, place suggestions).
package backend;

public final class Push extends Area {
    Push(Backend backend) {
        super(backend);
    }
}
