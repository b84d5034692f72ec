/*
 * Pairs a decoded method call with the result that answers it; fail reports a throwable as an
 * error.
 */
package unnamed;

public class PendingCall {
    public final MethodCallData call;
    public final CallResult result;

    public PendingCall(MethodCallData call, CallResult result) {
        this.call = call;
        this.result = result;
    }

    public void fail(Throwable th) {
        result.error(th.getClass().getSimpleName(), th.getMessage(), null);
    }
}
