// The backend stand-in's part for calls: quota, token, limits, call signals relayed between the accounts.
package backend;

public final class Calls extends Area {
    Calls(Backend backend) {
        super(backend);
    }
}
