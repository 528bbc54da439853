package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The branches and tags chosen for a push, in the order they were chosen.
 */
public final class PushSelection {

	private final Set<Branch> branches = new LinkedHashSet<>();

	public synchronized void add(@NotNull Branch branch) {
		branches.add(branch);
	}

	public void select(@NotNull Branch branch) {
		add(branch);
	}

	@NotNull
	public synchronized Set<Branch> getBranches() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(branches));
	}

	/**
	 * Each chosen branch goes to its configured target (a null target in the map).
	 */
	@NotNull
	public synchronized PushOptions toOptions(boolean overwriteAllowed) {
		Map<Branch, Object> refSpecs = new LinkedHashMap<>();
		for (Branch branch : branches) {
			refSpecs.put(branch, null);
		}
		return new PushOptions(refSpecs, overwriteAllowed);
	}

	@NotNull
	public PushOptions getTargets(boolean overwriteAllowed) {
		return toOptions(overwriteAllowed);
	}
}
