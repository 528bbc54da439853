package norterex;

/**
 * Behind node display options
 */
public enum HighlightMode {
    /**
     * Chooses which behind nodes count as highlighted when the layout is limited.
     */
    ALL,
    INCOMING,
    NONE
}
