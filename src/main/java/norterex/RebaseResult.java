/*
 * Outcome of doRebase: already up to date, fast-forwarded, or commits replayed.
 */
package norterex;

public enum RebaseResult {

    UP_TO_DATE,
    FAST_FORWARD,
    REBASE;

}
