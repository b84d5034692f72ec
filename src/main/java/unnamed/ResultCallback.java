/*
 * Delivers an asynchronous step's value or exception to the next step.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Object obj);

    void onError(Exception exc);
}
