/*
 * Defines a fixed set of work-tree status values as instances of a final class with a private
 * constructor, each carrying a display label returned by toString. Sets group these values, and
 * helpers classify a value by set membership. Because equals is not overridden, values compare by
 * identity.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class StatusType {
    public static final StatusType EMPTY = new StatusType("Empty");
    public static final StatusType MISSING = new StatusType("Missing");
    public static final StatusType MODIFIED = new StatusType("Modified");
    public static final StatusType NESTED_ROOT = new StatusType("Nested Root");
    public static final StatusType SKIPPED = new StatusType("Skipped");
    public static final StatusType UNINITIALIZED = new StatusType("Uninitialized");
    public static final StatusType UNCHANGED = new StatusType("Unchanged");
    /**
     * These four are created in the static block, which runs after the field initializers above,
     * so ALL_TYPES can include every instance.
     */
    public static final StatusType ASSUMED_UNCHANGED;
    public static final StatusType ASSUMED_MODIFIED;
    public static final StatusType UNKNOWN;
    public static final StatusType URL_MISMATCH;
    public static final Set ALL_TYPES;
    public static final Set UNCHANGED_TYPES;
    public static final Set ASSUMED_TYPES;

    private final String label;

    public static boolean isWorktreeChange(StatusType statusType) {
        // Membership in ASSUMED_TYPES counts here, so both assumed types also return true.
        return ASSUMED_TYPES.contains(statusType) || statusType == MODIFIED || statusType == URL_MISMATCH;
    }

    public static boolean isIgnorable(StatusType statusType, boolean emptySubmodulesIgnored) {
        // Ignorable covers every unchanged type, EMPTY and SKIPPED, and UNINITIALIZED only when
        // empty submodules are ignored. ASSUMED_MODIFIED is both ignorable here and a work-tree
        // change in isWorktreeChange.
        return UNCHANGED_TYPES.contains(statusType) || statusType == EMPTY || statusType == SKIPPED || emptySubmodulesIgnored && statusType == UNINITIALIZED;
    }

    public static Set setOf(StatusType... statusTypes) {
        // Returns a new mutable set in which duplicates collapse by identity.
        Set ret = new HashSet();
        ret.addAll(Arrays.asList(statusTypes));
        return ret;
    }

    public static Set union(Set a, Set b) {
        Set ret = new HashSet();
        ret.addAll(a);
        ret.addAll(b);
        return ret;
    }

    private StatusType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    static {
        // The label is fixed when the class initialises, from the value
        // StatusScanner.checkAssumeUnchangedFiles has at that moment.
        ASSUMED_UNCHANGED = new StatusType("Unchanged (" + (StatusScanner.checkAssumeUnchangedFiles ? "Assumed and Actually" : "Assumed") + ")");
        ASSUMED_MODIFIED = new StatusType("Unchanged (Assumed but Modified)");
        UNKNOWN = new StatusType("Unknown");
        URL_MISMATCH = new StatusType("URL Mismatch");
        ALL_TYPES = Collections.unmodifiableSet(new HashSet(Arrays.asList(EMPTY, MISSING, MODIFIED, NESTED_ROOT, UNINITIALIZED, UNCHANGED, ASSUMED_UNCHANGED, ASSUMED_MODIFIED, UNKNOWN, URL_MISMATCH, SKIPPED)));
        UNCHANGED_TYPES = Collections.unmodifiableSet(new HashSet(Arrays.asList(UNCHANGED, ASSUMED_UNCHANGED, ASSUMED_MODIFIED)));
        ASSUMED_TYPES = setOf(ASSUMED_UNCHANGED, ASSUMED_MODIFIED);
    }
}
