// Stand-in for the camera library's take-picture request callbacks, in Java as the library's
// own is: the pending callback may be null.
package K;

import java.util.concurrent.Executor;

/** The request's callback holder: runs on {@code c}; {@code d} the pending on-disk callback (file, result), or null. */
public final class f_2 {
    public final Executor c;
    public final e2.l d;

    public f_2(Executor c, e2.l d) {
        this.c = c;
        this.d = d;
    }
}
