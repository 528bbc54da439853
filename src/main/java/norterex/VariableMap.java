package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Placeholders such as ${norterex.settings} that paths in settings files may start with.
 */
public interface VariableMap {
	/** Replaces a leading placeholder by its directory. */
	@NotNull
	String expand( @NotNull String path );

	/** Replaces a leading directory by its placeholder, for saving. */
	@NotNull
	String collapse( @NotNull String path );
}
