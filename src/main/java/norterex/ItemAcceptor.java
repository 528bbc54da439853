/*
 * Decides whether a candidate is accepted; may signal cancellation instead.
 */
package norterex;

public interface ItemAcceptor {

    boolean accept(Candidate candidate)
        throws CancelledException;
}
