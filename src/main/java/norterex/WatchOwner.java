package norterex;

/** Who scheduled watches, so they can all be stopped together. */
public interface WatchOwner {
}
