package norterex;

/** Sent once a repository's state has been read again. */
public interface RefreshEvent extends Event {
}
