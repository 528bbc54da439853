package norterex;

import java.util.Objects;

/**
 * An immutable pair. Callers name the two values after what they hold, so each has several
 * getters: the first is e.g. the node, target, content or repository, the second the value, flag
 * or config.
 */
public class GitRepo<A, B> {

	private final A first;
	private final B second;

	public GitRepo(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public A get() {
		return first;
	}

	public A getNode() {
		return first;
	}

	public A getTarget() {
		return first;
	}

	public A getContent() {
		return first;
	}

	public A getVisible() {
		return first;
	}

	public A getRepository() {
		return first;
	}

	public A getBranch() {
		return first;
	}

	public A getCommit() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public B getValue() {
		return second;
	}

	public B getHidden() {
		return second;
	}

	public B getFlag() {
		return second;
	}

	public B getConfig() {
		return second;
	}

	public B getIndex() {
		return second;
	}

	public B isValid() {
		return second;
	}

	public boolean isDirect() {
		return Boolean.TRUE.equals(second);
	}

	public boolean isWithDescendants() {
		return Boolean.TRUE.equals(second);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GitRepo && Objects.equals(first, ((GitRepo<?, ?>) o).first) && Objects.equals(second, ((GitRepo<?, ?>) o).second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
