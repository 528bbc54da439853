package norterex;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * The pushes of one push command, one per repository, and the runner that follows up on them.
 */
public final class PushSession {
	@Nullable
	private final PushRunner runner;
	private final Map<String, PushParams> params = new LinkedHashMap<>();

	public PushSession(@Nullable PushRunner runner) {
		this.runner = runner;
	}

	public synchronized void add(PushParams params) {
		this.params.put(params.getId(), params);
	}

	public void setParams(PushParams params) {
		add(params);
	}

	@Nullable
	public synchronized PushParams getParams(String id) {
		return params.get(id);
	}

	/**
	 * The repositories to push, as the commands of the push task.
	 */
	public synchronized Set getRepository() {
		return new LinkedHashSet<>(params.values());
	}

	@Nullable
	public PushRunner getRunner() {
		return runner;
	}
}
