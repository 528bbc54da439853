/*
 * Fans each dispatched event out to a list of BroadcastListener objects, with one overload per
 * event kind. It is itself a BroadcastListener, so it can be passed wherever such a listener is
 * expected. Each dispatch copies the list under its lock, then calls the listeners outside the
 * lock, in the order they were added.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class EventBroadcaster implements BroadcastListener
{
	private final List<BroadcastListener> listeners = new ArrayList<>();

	public void dispatch(@NotNull Event event)
	{
		if (event == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		List<BroadcastListener> observers;

		synchronized (this.listeners)
		{
			// Copying under the lock lets listeners be added from another thread, or from inside a
			// callback, without disturbing the loop. It also keeps listener code from running
			// while the lock is held. A listener added during a dispatch first hears the next
			// event.
			observers = new ArrayList<>(this.listeners);
		}

		for (BroadcastListener l : observers)
		{
			l.dispatch(event);
		}
	}

	public void dispatch(@NotNull SelectableItem item)
	{
		if (item == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		List<BroadcastListener> observers;

		synchronized (this.listeners)
		{
			observers = new ArrayList<>(this.listeners);
		}

		for (BroadcastListener l : observers)
		{
			l.dispatch(item);
		}
	}

	public void dispatch(@NotNull DataEvent event)
	{
		if (event == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		List<BroadcastListener> observers;

		synchronized (this.listeners)
		{
			observers = new ArrayList<>(this.listeners);
		}

		for (BroadcastListener l : observers)
		{
			l.dispatch(event);
		}
	}

	public void dispatch(@NotNull Event event, @NotNull Options options)
	{
		if (event == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (options == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		List<BroadcastListener> observers;

		synchronized (this.listeners)
		{
			observers = new ArrayList<>(this.listeners);
		}

		for (BroadcastListener l : observers)
		{
			l.dispatch(event, options);
		}
	}

	public void applyForward(Transformation transformation)
	{
		// Hands this broadcaster to the transformation; what gets dispatched, and through which
		// overload, is up to the transformation.
		transformation.forward(this);
	}

	public void applyBackward(Transformation transformation)
	{
		transformation.backward(this);
	}

	public void addListener(BroadcastListener listener)
	{
		synchronized (this.listeners)
		{
			// There is no null or duplicate check: a listener added twice receives every event
			// twice.
			this.listeners.add(listener);
		}
	}

	public void dispatch(@NotNull ItemEvent event)
	{
		if (event == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		// The cast sends the event through dispatch(SelectableItem), so listeners receive it via
		// their SelectableItem overload rather than an ItemEvent one.
		dispatch((SelectableItem) event);
	}
}
