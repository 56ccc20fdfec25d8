package app.lookup;

/**
 * Told by a SignatureView, on a new thread, when a signature starts, ends and is cleared.
 */
public interface StrokeListener {

    void onSignatureStart();

    void onSignatureEnd();

    void onClear();
}
