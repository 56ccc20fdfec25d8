/*
 * A Runnable that tells every listener held by the view that the signature was cleared.
 */
package app.lookup;

public class ClearNotifier implements Runnable {

    private final SignatureView view;

    public ClearNotifier(SignatureView view) {
        this.view = view;
    }

    @Override
    public void run() {
        for (StrokeListener listener : view.listeners) {
            listener.onClear();
        }
    }
}
