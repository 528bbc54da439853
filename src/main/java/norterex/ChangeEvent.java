package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Names the remote a change (fetch, push, remote edit) concerns, or the files that changed.
 */
public interface ChangeEvent {

	@NotNull
	String getRemoteName();

	@NotNull
	default String getName() {
		return getRemoteName();
	}

	/** The changed paths, when the event is about changed files; a remote change names none. */
	@NotNull
	default List<ChangeEntry> getEntries() {
		return Collections.emptyList();
	}
}
