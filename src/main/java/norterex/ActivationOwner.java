package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the activation state of the tracked windows and tells the listeners when the application
 * as a whole becomes active (some window active) or inactive.
 */
public class ActivationOwner implements ActivationRegistry {
	static final Logger2 LOGGER = LoggerFactory.get( "norterex.activation" );

	final Map<TrackedWindow, ActivationState> windowStates = new HashMap<>();
	private final List<ActivationListener> listeners = new CopyOnWriteArrayList<>();
	private boolean active;

	@Override
	public void register( @NotNull ActivationListener listener ) {
		listeners.add( listener );
	}

	synchronized void updateState( @NotNull TrackedWindow window, @Nullable ActivationState state ) {
		windowStates.put( window, state );
		final boolean nowActive = windowStates.containsValue( null );
		if( nowActive == active ) {
			return;
		}
		active = nowActive;
		for( ActivationListener listener : listeners ) {
			if( nowActive ) {
				listener.activate();
			} else {
				listener.deactivate();
			}
		}
	}
}
