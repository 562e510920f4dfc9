package natives;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native heap: hands out the non-zero handles and pointers that the native
 * libraries would return for the objects they create (players, render handles, stores).
 */
public final class Handles {
    private static final AtomicLong NEXT = new AtomicLong(0x1000);

    private Handles() {
    }

    public static long next() {
        return NEXT.incrementAndGet();
    }
}
