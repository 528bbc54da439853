/*
 * Loads graph items from a repository context and pushes them into an item view. load() decides
 * whether the context must reload and does that under a refresh handle. It then schedules
 * onChanged on the dispatch thread, which refreshes and applies the fetched changes. Settings
 * changes reach refreshView through a listener registered at construction and removed in flush().
 * refreshView lays items out through the shared static loadItems, which StatusListLoader also
 * uses.
 */
package norterex;

import com.miratra.q.gui.Dispatch;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class ItemListLoader
    extends GraphLogModel
    implements ListLoader {

    private final GraphLayout model;

    private final ContentKey repository2;

    private final RepoContext context;

    private final EntryRefresher sessionProvider;

    private final com.miratra.q.gui.ChangeNotifier notifier;

    private final ItemView view;

    /**
     * Package-visible because ChildItemProvider calls it to list a store's items.
     */
    final ItemFetcher fetcher;

    private final DependencyListener listener;

    private final DependencyRegistry settings;

    /**
     * Queries the root set for the range, lays it out, and hands the view a new list. Every
     * laid-out item must also be a ListItem or the cast throws; an empty layout gives the view an
     * empty list.
     */
    public static void loadItems(
        GraphLayout vGraphLayout,
        ItemView views,
        LoadParams args,
        RootSetQuery aRootSetQuery) {

        Set set = aRootSetQuery.query(args.getRange());
        Object items = new ArrayList();
        Iterator itemIterator = vGraphLayout.layout(set, args, args.getRange()).iterator();
        while (itemIterator.hasNext()) {
            GraphItem item = (GraphItem) itemIterator.next();
            ((List) items).add((ListItem) item);
        }
        views.setItems((List) items);
    }

    public ItemListLoader(
        @NotNull ContentKey key,
        @NotNull RepoContext context,
        @NotNull ItemFetcher fetcher,
        @NotNull ItemView view,
        @NotNull DependencyRegistry dependencyRegistry,
        @NotNull EntryRefresher sessionProvider,
        @NotNull GitSettings gitSettings,
        @NotNull com.miratra.q.gui.ChangeNotifier notifier,
        @NotNull Token token) {
        // view is also cast to GraphRootsTable for the superclass, so a view of any other type
        // fails here with ClassCastException.
        super(context, fetcher, (GraphRootsTable) view, gitSettings, token);
        if (key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (fetcher == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (dependencyRegistry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (sessionProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (gitSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        if (notifier == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }
        if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        }
        this.repository2 = key;
        this.context = context;
        this.settings = dependencyRegistry;
        this.sessionProvider = sessionProvider;
        this.view = view;
        this.fetcher = fetcher;
        this.notifier = notifier;
        this.model = new ItemListModel(this, new DefaultRowProvider(), new NullHistoryIndex(this));
        this.listener = new SettingsRefreshListener(this);
        // Registered last, so every field refreshView reads is already assigned when a
        // notification arrives.
        this.settings.register("settings.preferences", this.listener);
    }

    @Override
    public void onChanged(Collection aSet) {
        // Must run on the dispatch thread; load() arranges that with Dispatch.runLater.
        Dispatch.assertThread();
        refresh();
        this.updateView(aSet);
    }

    @Override
    public boolean isDisposed() {
        return this.view.isDisposed();
    }

    @Override
    protected void refreshView() {
        // The context serves as the load parameters and the fetcher as the root-set query;
        // listeners are notified only after the view has its items.
        loadItems(model, view, context, fetcher);
        this.notifier.notifyChanged(context);
    }

    @Override
    public void load(List list, boolean flag) throws OperationException {
        ItemStore store = context.getStore();
        // A reload is forced when asked, when the store has no root item, or when any listed
        // commit has no item in the store; e.g. with flag false, a root present and one of two
        // commits unknown, the context still reloads.
        boolean flag1 = flag | store.getRootItem() == null;
        if (list.size() > 0) {
            for (Object obj : list) {
                flag1 |= store.getItem((Commit) obj) == null;
            }
        }
        // The handle is acquired even when no reload is needed and is always closed in the finally
        // block.
        RefreshHandle handle = this.sessionProvider.acquire(this.context.getRepository().getKey());
        try {
            if (flag1) {
                this.context.load(new ChildItemProvider(this), handle, Progress.NONE, CancelCheck.NEVER);
            }

        } finally {
            handle.close();
        }
        // Runs after the handle is closed and hands onChanged a fresh fetch of the store's items,
        // on the dispatch thread.
        Dispatch.runLater(() -> this.onChanged(this.fetcher.fetch(this.getRepoContext().getStore())), this);
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected int getMinCachedCount() {
        return 1000;
    }

    @Override
    @NotNull
    protected LoadTask createTask(Set aset, boolean flag, StatusSink callbacks) {
        if (aset == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (callbacks == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Replaces the context's roots with the requested set before the task is created; the
            // task receives that same context.
            this.context.setRoots(aset);
            return new LoadTask(this.repository2, this.sessionProvider, this.context, this);
        }
    }

    @Override
    public void flush() {
        // Undoes the registration made in the constructor before the superclass flushes.
        this.settings.unregister(this.listener);
        super.flush();
    }

    public RepoContext getRepoContext() {
        return this.context;
    }

    @Override
    public ItemFilter getItemFilter() {
        // Every item is shown.
        return item -> true;
    }

    @Override
    public void bindList(GraphRootsTable rows, com.miratra.q.gui.TextLabel label) {
        super.bindList(rows, label);
    }

    private void updateView(Collection common) {
        Dispatch.assertThread();
        // When applying the changes reports true, the selection is reset; otherwise the loader
        // refreshes.
        if (this.context.applyChanges(common)) {
            this.resetSelection();
        } else {
            this.refresh();
        }
    }
}
