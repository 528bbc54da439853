/*
 * Holds one push refspec, built only through create, and renders it as git's source:target text
 * for a push.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One refspec of git push, e.g. "+refs/heads/a:refs/heads/b"; an empty source deletes the target.
 */
final class PushRefSpec {
	private final String source;
	private final String target;
	private final boolean force;

	private PushRefSpec(String source, String target, boolean force) {
		this.source = source;
		this.target = target;
		this.force = force;
	}

	static PushRefSpec create(@NotNull String source, @NotNull String target, boolean force) {
		return new PushRefSpec(source, target, force);
	}

	String toSpecString() {
		// With force true, source a and target b this gives "+a:b"; an empty source gives ":b".
		return (force ? "+" : "") + source + ":" + target;
	}

	@Override
	public String toString() {
		return toSpecString();
	}
}
