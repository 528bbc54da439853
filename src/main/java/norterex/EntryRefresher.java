package norterex;

/**
 * Hands out the refresh sessions cached entries are refreshed in.
 */
public interface EntryRefresher extends StatusRefresher {
}
