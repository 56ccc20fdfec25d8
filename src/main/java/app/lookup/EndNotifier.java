/*
 * A Runnable that tells every listener held by the view that the signature has ended.
 */
package app.lookup;

public class EndNotifier implements Runnable {

    private final SignatureView view;

    public EndNotifier(SignatureView view) {
        this.view = view;
    }

    @Override
    public void run() {
        for (StrokeListener listener : view.listeners) {
            listener.onSignatureEnd();
        }
    }
}
