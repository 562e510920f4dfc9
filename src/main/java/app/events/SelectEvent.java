/*
 * Sends a chosen position from a native view to the JavaScript side as a "topSelect" event with a
 * "position" key, addressed by the view's tag.
 */
package app.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class SelectEvent extends Event<SelectEvent> {
	public final int position;

	public SelectEvent(int viewTag, int position) {
		super(viewTag);
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public boolean canCoalesce() {
		// Returning false keeps each selection as its own event rather than merging it with a
		// later one.
		return false;
	}

	@Override
	public void dispatch(RCTEventEmitter rctEventEmitter) {
		WritableMap data = new WritableNativeMap();
		data.putInt("position", getPosition());
		rctEventEmitter.receiveEvent(getViewTag(), getEventName(), data);
	}

	@Override
	public String getEventName() {
		return "topSelect";
	}
}
