package norterex;

/**
 * Container of a set of node state flags (the
 * {@link StateFlag} constants).
 *
 */
public class FlagSet {

	private int bits;

	private void addFlag(StateFlag flag) {
		bits |= flag.bit;
	}

	static void addFlag(FlagSet set, StateFlag flag) {
		set.addFlag(flag);
	}

	/**
	 * Check whether this flag set has the given flag.
	 */
	public boolean hasFlag(StateFlag flag) {
		return (bits & flag.bit) == flag.bit;
	}

	/**
	 * Check whether this flag set has all flags from the given flag set.
	 */
	public boolean containsAll(FlagSet flags) {
		// An empty argument set is contained in every set, because the masked result is then 0.
		return (bits & flags.bits) == flags.bits;
	}

	/**
	 * Check whether this flag set and the given object have any flag
	 * in common.
	 */
	public boolean intersects(FlagSet flags) {
		// Unlike containsAll, an empty argument set never intersects.
		return (bits & flags.bits) != 0;
	}

	@Override
	public String toString() {
		// Letters follow ascending bit order, e.g. LOCAL_BRANCH plus KNOWN prints "lk".
		StringBuilder buf = new StringBuilder();
		if (hasFlag(StateFlag.LOCAL_BRANCH)) buf.append("l");
		if (hasFlag(StateFlag.REMOTE_BRANCH)) buf.append("r");
		if (hasFlag(StateFlag.ANCESTRY)) buf.append("a");
		if (hasFlag(StateFlag.FAST_FORWARD)) buf.append("f");
		if (hasFlag(StateFlag.PUSHABLE)) buf.append("p");
		if (hasFlag(StateFlag.KNOWN)) buf.append("k");
		if (hasFlag(StateFlag.HEAD_REF)) buf.append("h");
		return buf.toString();
	}

	/**
	 * Create a flag set containing the given flags.
	 */
	public static FlagSet of(StateFlag... flags) {
		FlagSet set = new FlagSet();
		for (StateFlag flag : flags) {
			set.addFlag(flag);
		}
		return set;
	}

	/**
	 * Create a flag set containing all flags of the given set except
	 * the removed ones.
	 */
	public static FlagSet without(FlagSet flags, StateFlag... removed) {
		FlagSet result = new FlagSet();
		// The bits are copied into a new set, so the given set is left unchanged; removing a flag
		// that is not set has no effect.
		result.bits = flags.bits;
		for (StateFlag flag : removed) {
			result.bits &= ~flag.bit;
		}
		return result;
	}
}
