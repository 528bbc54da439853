/*
 * Holds an immutable snapshot of a non-directory file row: its state, excluded and hidden flags,
 * size and last-modified time, on top of the base paths and info. isSameEntry compares two
 * snapshots field by field so callers can tell whether a row changed.
 */
package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

final class FileEntryImpl
    extends AbstractFileEntry
    implements FileEntry {

    @NotNull
    private final FileState state;

    private final boolean excluded;

    private final boolean hidden;

    private final long size;

    private final long lastModifiedMillis;

    /**
     * Two nulls count as the same, and a single null as different. Otherwise the base data is
     * compared first, then state, flags, size and timestamp, returning false at the first
     * difference; e.g. entries differing only in size give false at the size check.
     */
    public static boolean isSameEntry(
        FileEntryImpl aFileEntryImpl,
        FileEntryImpl aFileEntryImpl1) {
        if (aFileEntryImpl == null) {
            return aFileEntryImpl1 == null;
        }
        if (aFileEntryImpl1 == null) {
            return false;
        }
        if (!AbstractFileEntry.isSameBase(aFileEntryImpl, aFileEntryImpl1, false)) {
            return false;
        }
        if (!FileState.isSame(aFileEntryImpl.state, aFileEntryImpl1.state)) {
            return false;
        }
        if (aFileEntryImpl.excluded != aFileEntryImpl1.excluded) {
            return false;
        }
        if (aFileEntryImpl.hidden != aFileEntryImpl1.hidden) {
            return false;
        }
        if (aFileEntryImpl.size != aFileEntryImpl1.size) {
            return false;
        }
        if (aFileEntryImpl.lastModifiedMillis != aFileEntryImpl1.lastModifiedMillis) {
            return false;
        }
        return true;
    }

    public FileEntryImpl(
        @NotNull RepoPath aRepoPath, 
        @NotNull RepoPath aRepoPath1, 
        @NotNull RepoPath aRepoPath2, 
        EntryInfo entryInfo,
        @NotNull FileState fileState, 
        boolean flag, 
        boolean flag1, 
        long l, 
        long l1) {
        super(aRepoPath, aRepoPath1, aRepoPath2, entryInfo);
        // Checks run after the super call; the numbers are parameter positions, so a null state
        // reports argument 4.
        if (aRepoPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (aRepoPath1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (aRepoPath2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (fileState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        this.state = fileState;
        // The unnamed flags map in order to excluded and hidden, and the two longs map to size and
        // last-modified milliseconds.
        this.excluded = flag;
        this.hidden = flag1;
        this.size = l;
        this.lastModifiedMillis = l1;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isExcluded() {
        return this.excluded;
    }

    @Override
    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public long getMillis() {
        return this.lastModifiedMillis;
    }

    @Override
    public Date getDate() {
        // Zero or negative times count as unknown and give null; e.g. 1000 gives a Date one second
        // after the epoch.
        return this.lastModifiedMillis > 0L ? new Date(this.lastModifiedMillis) : null;
    }

    @Override
    @NotNull
    public FileState getState() {
        FileState filestate = this.state;
        if (filestate == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return filestate;
        }
    }

    @Override
    @NotNull
    public StateDetails getStateDetails() {
        // Details come from the state on each call rather than being stored; a null result throws
        // IllegalStateException.
        StateDetails statedetails = this.state.getDetails();
        if (statedetails == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return statedetails;
        }
    }

    @Override
    public String toString() {
        return "File " + this.getPath();
    }
}
