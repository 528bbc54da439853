package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref as a branch filter offers it.
 */
public interface RefItem {
	@NotNull
	Branch getRef();
}
