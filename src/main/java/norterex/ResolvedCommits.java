package norterex;

import java.util.Set;

/** The outcome of resolving log start commits: eager commits, those still waited on, and the pause index. */
final class ResolvedCommits {
	private final Set unresolved;
	private final Set waitingOn;
	private final int minIndex;

	ResolvedCommits(Set unresolved, Set waitingOn, int minIndex) {
		this.unresolved = unresolved;
		this.waitingOn = waitingOn;
		this.minIndex = minIndex;
	}

	public Set getUnresolved() {
		return unresolved;
	}

	public Set getWaitingOn() {
		return waitingOn;
	}

	public Integer getMinIndex() {
		return minIndex;
	}
}
