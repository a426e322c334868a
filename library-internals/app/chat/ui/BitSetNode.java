// Library internals R8 merged into BitSetNode; kept out of the build, the library's own copy serves.
import host.FragmentHost;
    /**
     * -1 means the retry clock has not started.
     */
    public BitSetNode(FragmentHost child) {
        kind = 3;
        this.child = child;
        this.bits = -1L;
    }

    // Delay grows with the time since the first call while the host is active.
    public final int nextRetryDelay() {
        // An inactive host gets 700 ms and does not start the clock.
        if (!((FragmentHost) this.child).isActive()) {
            return 700;
        }
        long now = SystemClock.uptimeMillis();
        // The first active call records the start time.
        if (this.bits == -1L) {
            this.bits = now;
        }
        long elapsed = now - this.bits;
        // Up to 2 minutes gives 1000 ms, up to 5 minutes 2000 ms, then 4000 ms. uptimeMillis stops
        // during deep sleep, so sleep time is not counted.
        if (elapsed <= 120000L) {
            return 1000;
        }
        if (elapsed <= 300000L) {
            return 2000;
        }
        return 4000;
    }

