package norterex;

/**
 * The checked state of one submodule.
 */
public final class SubmoduleResult {
	private final SubmoduleState state;

	public SubmoduleResult(SubmoduleState state) {
		this.state = state;
	}

	public SubmoduleState getState() {
		return state;
	}
}
