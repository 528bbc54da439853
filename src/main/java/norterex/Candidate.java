package norterex;

/**
 * An item offered to an ItemAcceptor.
 */
public interface Candidate {
}
