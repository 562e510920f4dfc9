package callback;

import android.view.View;

/**
 * A binding's click listener: hands each click to the binding with the id of the view's source
 * in the layout.
 */
public final class ClickCallback implements View.OnClickListener {
    private final Listener listener;
    private final int sourceId;

    public ClickCallback(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onCallbackClick(sourceId, view);
    }

    public interface Listener {
        void onCallbackClick(int sourceId, View view);
    }
}
