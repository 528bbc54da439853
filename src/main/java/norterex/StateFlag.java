/*
 * Defines the seven node state flags as fixed instances, each with a distinct power-of-two bit
 * that FlagSet ORs into one int and tests by masking; the private constructor means no other flags
 * exist.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

/**
 * A state flag of a node in the commit graph.
 *
 */
public class StateFlag {

	public static final StateFlag LOCAL_BRANCH = new StateFlag(1, false);

	public static final StateFlag REMOTE_BRANCH = new StateFlag(2, false);

	public static final StateFlag ANCESTRY = new StateFlag(4, false);

	public static final StateFlag FAST_FORWARD = new StateFlag(8, false);

	public static final StateFlag PUSHABLE = new StateFlag(16, true);

	public static final StateFlag KNOWN = new StateFlag(32, true);

	public static final StateFlag HEAD_REF = new StateFlag(64, true);

	static final List VALUES = Arrays.asList(new StateFlag[] {
		LOCAL_BRANCH, REMOTE_BRANCH,
		ANCESTRY, FAST_FORWARD,
		PUSHABLE, KNOWN, HEAD_REF
	});

	/**
	 * Bits must stay distinct powers of two; a shared bit would make FlagSet report both flags
	 * whenever either is set.
	 */
	final int bit;

	final boolean optional;

	private StateFlag(int bit, boolean optional) {
		this.bit = bit;
		this.optional = optional;
	}
}
