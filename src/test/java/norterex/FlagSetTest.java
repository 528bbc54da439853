/*
 * Tests FlagSet on StateFlag values. containsAll is true for an empty set while intersects is
 * false for it, and toString gives one letter per flag. without returns a new set, ignores flags
 * the set lacks and leaves the original unchanged.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FlagSetTest {

	@Test
	void containsIntersectsAndRemovesFlags() {
		FlagSet branch = FlagSet.of(StateFlag.LOCAL_BRANCH, StateFlag.KNOWN);
		assertEquals("lk", branch.toString());
		assertTrue(branch.containsAll(FlagSet.of(StateFlag.KNOWN)));
		assertTrue(branch.containsAll(FlagSet.of()));
		assertFalse(branch.intersects(FlagSet.of()));
		assertFalse(branch.containsAll(FlagSet.of(StateFlag.KNOWN, StateFlag.HEAD_REF)));
		assertTrue(branch.intersects(FlagSet.of(StateFlag.KNOWN, StateFlag.HEAD_REF)));

		FlagSet rest = FlagSet.without(branch, StateFlag.KNOWN, StateFlag.PUSHABLE);
		assertEquals("l", rest.toString());
		assertTrue(branch.hasFlag(StateFlag.KNOWN));
	}
}
