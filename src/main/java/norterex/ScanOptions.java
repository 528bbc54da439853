/*
 * Immutable holder of four scan flags and the commit handler used during a scan.
 */
package norterex;

public class ScanOptions {

    private final boolean includeMerges;
    private final boolean includeTags;
    private final boolean includeBranches;
    private final boolean includeStashes;
    private final CommitHandler handler;

    /**
     * The parameters come in the order tags, merges, branches, stashes, which differs from the
     * field and getter order. A positional call such as new ScanOptions(true, false, ...)
     * therefore turns on tags, not merges.
     */
    public ScanOptions(
                boolean includeTags,
                boolean includeMerges,
                boolean includeBranches,
                boolean includeStashes,
                CommitHandler handler) {
        this.includeTags = includeTags;
        this.includeMerges = includeMerges;
        this.includeBranches = includeBranches;
        this.includeStashes = includeStashes;
        this.handler = handler;
    }

    public boolean getIncludeMerges() {
        return includeMerges;
    }

    public boolean getIncludeTags() {
        return includeTags;
    }

    public boolean getIncludeBranches() {
        return includeBranches;
    }

    public boolean getIncludeStashes() {
        return includeStashes;
    }

    public CommitHandler getHandler() {
        return handler;
    }

}
