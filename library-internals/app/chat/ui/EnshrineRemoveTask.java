// Library internals R8 merged into EnshrineRemoveTask; kept out of the build, the library's own copy serves.
import app.sender.MessageSender;
    public EnshrineRemoveTask(MessageSender target, int position, Object payload) {
        this.kind = 1;
        this.target = target;
        this.position = position;
        this.payload = payload;
    }

            default: {
                MessageSender messageSender = (MessageSender) this.target;
                // The listener receives the position and payload exactly as they were given to the
                // constructor.
                messageSender.listener.onResult(this.position, this.payload);
                return;
            }
