/*
 * Defers a failure: running it throws the stored throwable, wrapped in a RuntimeException, on
 * whichever thread runs it.
 */
package app.bridge.misc;

public final class RethrowRunnable implements Runnable {
    private final Throwable cause;

    public RethrowRunnable(final Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final void run() {
        throw new RuntimeException(this.cause);
    }
}
