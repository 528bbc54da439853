package norterex;

/**
 * Applies the answer of a yes/no question as a pair of opposite flags.
 */
interface ToggleOwner {
	void applyToggle(boolean enable, boolean disable);
}
