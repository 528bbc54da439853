/*
 * Splits a list of URL entries into plain ref entries and group entries, keeping local and remote
 * flags and a list of notes alongside them. pickRef merges the chosen groups and yields an entry
 * only when exactly one remains.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefGroups {
    public static final RefGroups EMPTY;
    private final boolean localOnly;
    private final boolean remoteOnly;
    private final List plainRefs;
    private final List markedRefs;
    private final List notes;

    public RefGroups(boolean isLocal, boolean isRemote, @NotNull List refs, @NotNull List notes) {
        this.localOnly = isLocal;
        this.remoteOnly = isRemote;
        this.notes = notes;
        this.plainRefs = new ArrayList();
        this.markedRefs = new ArrayList();
        Iterator iterator = refs.iterator();

        while (iterator.hasNext()) {
            UrlEntry repositoryUrl = (UrlEntry) iterator.next();
            // Every entry that is not a group entry must be a ref entry, or the assertion fails.
            if (repositoryUrl.isGroupEntry()) {
                this.markedRefs.add(repositoryUrl);
            } else {
                Assertions.isTrue(repositoryUrl.isRefEntry());
                this.plainRefs.add(repositoryUrl);
            }
        }

    }

    public boolean isLocal() {
        return this.localOnly;
    }

    public boolean isRemote() {
        return this.remoteOnly;
    }

    public boolean hasRefs() {
        return this.plainRefs.size() > 0 || this.markedRefs.size() > 0;
    }

    public boolean hasPlainRefs() {
        return this.plainRefs.size() > 0;
    }

    @Nullable
    public UrlEntry pickRef(boolean includePlain, boolean includeMarked) {
        List allRefs = new ArrayList();
        if (includePlain) {
            allRefs.addAll(this.plainRefs);
        }

        if (includeMarked) {
            allRefs.addAll(this.markedRefs);
        }

        // Returns null on zero or several entries; with one plain and one marked entry, including
        // both gives two and thus null, while plain only gives the plain one.
        return allRefs.size() == 1 ? (UrlEntry) allRefs.get(0) : null;
    }

    public boolean hasNotes() {
        return this.notes.size() > 0;
    }

    @NotNull
    public StashEntry getNote() {
        // Callers check hasNotes first, since an empty notes list makes List.get throw.
        return (StashEntry) this.notes.get(0);
    }

    public List getNotes() {
        return Collections.unmodifiableList(this.notes);
    }

    static {
        EMPTY = new RefGroups(false, false, Collections.emptyList(), Collections.emptyList());
    }
}
