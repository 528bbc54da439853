/*
 * Loads status rows from its load parameters and shows them in an item view, sharing
 * ItemListLoader's static layout routine. load() resets the content loader, reloads the parameters
 * under a refresh handle, then schedules the layout on the dispatch thread. onChanged repeats that
 * layout directly. Preference changes arrive through a listener registered in the constructor and
 * removed in flush(), which pushes the item buffer's contents to the view.
 */
package norterex;

import com.miratra.q.gui.Dispatch;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class StatusListLoader
    implements ListLoader {

    private final GraphLayout model;

    private final StatusLoadParams repository;

    private final StatusRefresher sessionProvider;

    private final ContentLoader progress;

    private final ItemBuffer itemSource;

    private final ItemView view;

    private final RootSetQuery populator;

    private final DependencyListener listener;

    private final DependencyRegistry settings;

    public StatusListLoader(
        @NotNull StatusLoadParams params,
        @NotNull StatusRefresher refreshProvider,
        @NotNull ItemView view,
        @NotNull RootSetQuery populator,
        @NotNull DependencyRegistry dependencyRegistry,
        @NotNull com.miratra.q.gui.ChangeNotifier notifier,
        @NotNull GitSettings gitSettings,
        @NotNull Token token) {
        if (params == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (refreshProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (populator == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (dependencyRegistry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (notifier == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (gitSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }
        this.model = new StatusListModel(this, new DefaultRowProvider(), new NullStatusIndex(this));
        this.itemSource = new ItemBuffer();
        this.repository = params;
        this.settings = dependencyRegistry;
        this.sessionProvider = refreshProvider;
        this.view = view;
        this.populator = populator;
        this.progress = new ContentLoaderImpl(gitSettings);
        this.listener = new StatusSettingsListener(this);
        // Registered last, after every field updateView uses is set.
        this.settings.register("settings.preferences", this.listener);
    }

    @Override
    public void flush() {
        // Resets the content loader and drops the preferences listener; nothing else is released
        // here.
        this.progress.reset();
        this.settings.unregister(this.listener);
    }

    @Override
    public ItemFilter getItemFilter() {
        // Returns null rather than a filter, unlike ItemListLoader, which accepts every item.
        return null;
    }

    @Override
    public void onChanged(Collection changes) {
        Dispatch.assertThread();
        // The changed collection is ignored; the whole list is laid out again from the current
        // parameters.
        ItemListLoader.loadItems(model, view, repository, populator);
    }

    @Override
    public void load(List list, boolean flag) throws OperationException {
        this.progress.reset();
        // The handle is keyed by the repository key and closed in the finally block even if
        // loading fails.
        RefreshHandle handle = this.sessionProvider.acquire(this.repository.getRepository().getKey());
        try {
            this.repository.load(handle, Progress.NONE, CancelCheck.NEVER);
        } finally {
            handle.close();
        }
        // Runs on the dispatch thread after the handle is released, passing the view to
        // Dispatch.runLater.
        Dispatch.runLater(() -> ItemListLoader.loadItems(model, view, repository, populator), view);
    }

    @Override
    public void bindList(GraphRootsTable rows, com.miratra.q.gui.TextLabel pLabel) {
        // Each call attaches a new CountLabelUpdater, so the label follows the table's row count
        // after each refresh.
        rows.addRefreshListener(new CountLabelUpdater(this, pLabel, rows));
    }

    void updateView() {
        // Replaces the view's items with the buffer's contents before asking the view to update.
        this.view.setItems(this.itemSource.getItems());
        this.view.update();
    }
}
