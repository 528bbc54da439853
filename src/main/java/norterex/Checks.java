package norterex;

/**
 * The same invariant checks as Assertions, under the name some callers use.
 */
public final class Checks extends Assertions {

	private Checks() {
	}
}
