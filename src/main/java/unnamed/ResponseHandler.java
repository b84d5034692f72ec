package unnamed;

/**
 * One responder's answer to a key event.
 */
public class ResponseHandler {
    public ResponseCounter counter;
    public boolean handled;

    /**
     * Keeps this responder's answer and passes it to the shared counter.
     */
    public void onResponse(boolean handled) {
        this.handled = handled;
        counter.onResponse(handled);
    }
}
