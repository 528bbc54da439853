package norterex;

/** Decides whether two objects stand for the same thing, e.g. two rows for one file. */
public interface Equivalence {
	boolean isEquivalent(Object first, Object second);
}
