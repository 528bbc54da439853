package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names the remote a change (fetch, push, remote edit) concerns.
 */
public interface ChangeEvent {

	@NotNull
	String getRemoteName();

	@NotNull
	default String getName() {
		return getRemoteName();
	}
}
