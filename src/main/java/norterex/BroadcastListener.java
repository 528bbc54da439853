package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the events that an EventBroadcaster forwards.
 */
public interface BroadcastListener
{
	void dispatch(@NotNull Event event);

	void dispatch(@NotNull SelectableItem item);

	void dispatch(@NotNull DataEvent event);

	void dispatch(@NotNull Event event, @NotNull Options options);
}
