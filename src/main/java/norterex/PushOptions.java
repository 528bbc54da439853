package norterex;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What to push: each local branch with the target it goes to, and whether remote commits may be
 * overwritten.
 */
public final class PushOptions {

	@NotNull
	private final Map refSpecs;
	private final boolean overwriteAllowed;

	public PushOptions(@NotNull Map refSpecs, boolean overwriteAllowed) {
		this.refSpecs = Collections.unmodifiableMap(refSpecs);
		this.overwriteAllowed = overwriteAllowed;
	}

	/**
	 * Local branch to push target.
	 */
	@NotNull
	public Map getRefSpecs() {
		return refSpecs;
	}

	public boolean isOverwriteAllowed() {
		return overwriteAllowed;
	}
}
