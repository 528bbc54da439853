/*
 * Holds one repository's graph view and serves it through RepoView. The GraphCache passed in is
 * the monitor for most getters, so their reads line up with other code that synchronizes on that
 * same cache. Collection getters differ in what they hand out. getCommits, getCommitCollection,
 * getCollected and getRefMap return fresh copies. getListItems returns an unmodifiable view of the
 * live list. getRefs and getBranchSet return whatever refIndex and branchCollector give. head,
 * anchor, selected and timestamp are mutable package fields; only selected is read under the lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * State of a branch view for a single repository.
 */
class RepoSnapshot implements RepoView {

    /**
     * The GraphCache object itself; every synchronized block in this class uses it.
     */
    private final Object lock;
    final LogRootTracker branchCollector;
    final BranchEntry location;
    final CommitHandler handler;
    final AbstractCommitGraph nodeCache;
    final BranchUpdater updater;
    final RefIndex refIndex;
    final Set collected;
    final Set pending;
    final List listItems;
    final Tracker tracker;
    private final boolean recursive;
    final boolean bare;
    private final boolean shallow;
    final boolean quick;
    final RefsSnapshot options;
    private final BranchRelations eventBus;
    final Extras extras;
    /**
     * Written from elsewhere in the package. BranchUpdater reads anchor when gathering tip
     * commits.
     */
    Commit selected;
    Commit head;
    Commit anchor;
    Date timestamp;

    private RepoSnapshot(
                @NotNull GraphCache graphCache,
                @NotNull AbstractCommitGraph nodeCache,
                @NotNull LogRootTracker branchCollector,
                @NotNull BranchEntry branchLocation,
                CommitHandler handler,
                List list,
                boolean recursive,
                boolean bare,
                boolean shallow,
                boolean quick,
                RefsSnapshot options,
                Tracker tracker,
                RefIndex refIndex,
                Set set,
                BranchRelations eventBus) {
        // BranchUpdater receives this before the remaining fields are assigned. Its constructor
        // only stores the reference, and refreshRefs reads options, anchor, refIndex, extras and
        // tracker later.
        updater = new BranchUpdater(this);
        collected = new HashSet();
        lock = graphCache;
        this.branchCollector = branchCollector;
        this.handler = handler;
        this.nodeCache = nodeCache;
        location = branchLocation;
        listItems = list;
        this.recursive = recursive;
        this.bare = bare;
        this.shallow = shallow;
        this.quick = quick;
        this.options = options;
        this.tracker = tracker;
        this.refIndex = refIndex;
        pending = set;
        this.eventBus = eventBus;
        // A fresh Extras per snapshot. When quick is set, refreshRefs adds its commits to the
        // pending tips.
        extras = new Extras();
    }

    @Override
    @NotNull
    public BranchEntry getLocation() {
        BranchEntry location = this.location;
        return location;
    }

    @Override
    public Commit getHead() {
        return head;
    }

    @Override
    public CommitHandler getHandler() {
        return handler;
    }

    @Override
    @NotNull
    public List getListItems() {
        List list;
        synchronized (lock) {
            // The wrapper reads through to listItems, so changes made to the list later show up in
            // the returned view.
            list = Collections.unmodifiableList(listItems);
        }
        return list;
    }

    @Override
    @NotNull
    public TrackerView getTracker() {
        Tracker tracker;
        synchronized (lock) {
            tracker = this.tracker;
        }
        return tracker;
    }

    @Override
    public boolean getRecursive() {
        boolean recursive;
        synchronized (lock) {
            recursive = this.recursive;
        }
        return recursive;
    }

    @Override
    @NotNull
    public RefsSnapshot getOptions() {
        RefsSnapshot selection;
        synchronized (lock) {
            selection = this.options;
        }
        return selection;
    }

    @Override
    public Commit getSelected() {
        Commit selected;
        synchronized (lock) {
            selected = this.selected;
        }
        return selected;
    }

    @Override
    public Commit getAnchor() {
        return anchor;
    }

    @Override
    public Branch getRefState() {
        Branch branch;
        synchronized (lock) {
            branch = refIndex.getBranch();
        }
        return branch;
    }

    @Override
    @NotNull
    public Set getRefs() {
        Set set;
        synchronized (lock) {
            // Returns refIndex's own set, not a copy.
            set = refIndex.getEntries();
        }
        return set;
    }

    @Override
    @NotNull
    public Map getRefMap() {
        HashMap map;
        synchronized (lock) {
            // Copied under the lock, so callers may change the returned map without touching
            // refIndex.
            map = new HashMap(refIndex.getRefMap());
        }
        return map;
    }

    @Override
    @NotNull
    public HeadState getHeadState() {
        HeadState headState;
        synchronized (lock) {
            headState = refIndex.getHeadState();
        }

        return headState;
    }
    
    @Override
    @NotNull
    public List getCommits() {
        ArrayList list;
        synchronized (lock) {
            // Copied under the lock, so callers iterate a list that later graph changes do not
            // alter.
            list = new ArrayList(nodeCache.getNodes());
        }
        return list;
    }

    @Override
    @NotNull
    public Collection getCommitCollection() {
        ArrayList list;
        synchronized (lock) {
            list = new ArrayList(nodeCache.getCommitCollection());
        }
        return list;
    }

    @Override
    @NotNull
    public List getCollected() {
        ArrayList list;
        synchronized (lock) {
            list = new ArrayList(collected);
        }
        return list;
    }

    @Override
    public int getMaxLane() {
        int maxLane;
        synchronized (lock) {
            maxLane = nodeCache.getMaxLane();
        }
        return maxLane;
    }

    @Override
    public LogCommitNode findEntry(@NotNull Commit commit) {
        LogCommitNode node;
        synchronized (lock) {
            // Passes false as getNode's flag, where AbstractEntrySource passes true.
            node = (LogCommitNode) nodeCache.getNode(commit, false);
        }
        return node;
    }

    @Override
    public LogCommitNode getRootEntry() {
        LogCommitNode node;
        synchronized (lock) {
            // Asks the graph for the node stored under a null commit.
            node = (LogCommitNode) nodeCache.getNode(null, false);
        }
        return node;
    }

    @Override
    @NotNull
    public Set getBranchSet() {
        Set set;
        synchronized (lock) {
            // Returns the tracker's set as given, not a copy.
            set = branchCollector.getAllRoots();
        }
        return set;
    }

    @Override
    public boolean getQuick() {
        boolean quick;
        synchronized (lock) {
            quick = this.quick;
        }
        return quick;
    }

    @Override
    public boolean getBare() {
        boolean bare;
        synchronized (lock) {
            bare = this.bare;
        }
        return bare;
    }

    @Override
    public boolean getShallow() {
        return shallow;
    }

    @Override
    @NotNull
    public Extras getExtras() {
        Extras extras2 = extras;
        return extras2;
    }

    @Override
    public BranchRelations getEventBus() {
        return eventBus;
    }

    /**
     * Package-visible constructor that delegates to the private one.
     */
    RepoSnapshot(GraphCache graphCache, AbstractCommitGraph nodeCache, LogRootTracker branchCollector, BranchEntry branchLocation, CommitHandler handler, List list, boolean recursive, boolean bare, boolean shallow, boolean quick, RefsSnapshot options, Tracker tracker,
                 RefIndex refIndex, Set set, BranchRelations eventBus, RefreshLoadListener refreshListener)
    {
        this(graphCache, nodeCache, branchCollector, branchLocation, handler, list, recursive, bare, shallow, quick, options, tracker, refIndex, set, eventBus);
    }
    
    
}
