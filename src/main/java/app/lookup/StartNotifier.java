/*
 * A Runnable that tells every listener held by the view that a signature has started.
 */
package app.lookup;

public class StartNotifier implements Runnable {

    private final SignatureView view;

    public StartNotifier(SignatureView view) {
        this.view = view;
    }

    @Override
    public void run() {
        for (StrokeListener listener : view.listeners) {
            listener.onSignatureStart();
        }
    }
}
