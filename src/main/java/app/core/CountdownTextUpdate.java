/*
 * Runnable passed to runOnUiThread that writes one precomputed countdown string into the
 * activity's expiry text view.
 */
package app.core;

final class CountdownTextUpdate implements Runnable {
    private String text;
    private CountdownUpdate owner;

    CountdownTextUpdate(CountdownUpdate owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        owner.task.activity.expiryText.setText(text);
    }
}
