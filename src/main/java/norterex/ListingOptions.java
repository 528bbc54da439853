package norterex;

/** Options for the commit listings of the repositories a session opens (the defaults). */
public final class ListingOptions {
}
