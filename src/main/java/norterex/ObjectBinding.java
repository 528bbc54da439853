package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a settings object for a dialog; setting a new one tells the listener, if any.
 */
public final class ObjectBinding {
	private Object value;
	private final Runnable listener;

	public ObjectBinding( @Nullable Object value, @Nullable Runnable listener ) {
		this.value = value;
		this.listener = listener;
	}

	@Nullable
	public Object get() {
		return value;
	}

	public void set( @Nullable Object value ) {
		this.value = value;
		if( listener != null ) {
			listener.run();
		}
	}
}
