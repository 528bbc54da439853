/*
 * Holds the collaborators passed to its constructor and returns them from the ServiceHub getters.
 * The only object it creates is its own ViewState. Root-specific lookups go through the
 * RootSettingsProvider, loading content for the given key on each call, and handle lookups forward
 * the token to the RepoRegistry. No getter stores or caches anything.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the collaborators that repository operations need.
 */
public final class RepoServices implements ServiceHub {

    private final GraphSettings levelModel;
    private final com.miratra.q.gui.DialogHost dialogHost;
    private final RootSettingsProvider itemIndex;
    private final RepositorySessionFactory refSource;
    private final RepoRegistry repoRegistry;
    private final com.miratra.q.gui.FrameHost frameHost;
    private final DependencyRegistry taskRunner;
    private final DetailOptions actionRegistry;
    private final GitSettings settingsStore;

    /**
     * Created in the constructor, not injected, so each RepoServices instance has its own view
     * state.
     */
    private final ViewState viewState;

    public RepoServices(
        @NotNull RepositorySessionFactory refSource,
        @NotNull RepoRegistry repoRegistry,
        @NotNull GraphSettings levelModel,
        @NotNull com.miratra.q.gui.DialogHost dialogHost,
        @NotNull RootSettingsProvider itemIndex,
        @NotNull DependencyRegistry taskRunner,
        @NotNull com.miratra.q.gui.FrameHost frameHost,
        @NotNull DetailOptions actionRegistry,
        @NotNull GitSettings settingsStore) {
        viewState = new ViewState();

        this.repoRegistry = repoRegistry;
        this.levelModel = levelModel;
        this.dialogHost = dialogHost;
        this.itemIndex = itemIndex;
        this.refSource = refSource;
        this.taskRunner = taskRunner;
        this.frameHost = frameHost;
        this.actionRegistry = actionRegistry;
        this.settingsStore = settingsStore;
    }

    @Override
    @NotNull
    public DetailOptions getActionRegistry() {
        return actionRegistry;
    }

    @Override
    @NotNull
    public RepositorySessionFactory getRefSource() {
        return refSource;
    }

    @Override
    @NotNull
    public ViewState getViewState() {
        return viewState;
    }

    @Override
    @NotNull
    public GitSettings getSettingsStore() {
        return settingsStore;
    }

    @Override
    @NotNull
    public com.miratra.q.gui.FrameHost getFrameHost() {
        return frameHost;
    }

    @Override
    @NotNull
    public DependencyRegistry getTaskRunner() {
        return taskRunner;
    }

    @Override
    @NotNull
    public ItemTree getItemTree(@NotNull ContentKey rootKey) {
        // Content is loaded anew for the key on every call. getItemTree and getRootSettings each
        // load it separately, so asking for both loads it twice.
        ItemTree rootTree = itemIndex.loadContent(rootKey).getTree();
        return rootTree;
    }

    @Override
    @NotNull
    public LogRootSettings getRootSettings(@NotNull ContentKey rootKey) {
        // Same load as getItemTree, but this reads the item set instead of the tree.
        LogRootSettings settings = itemIndex.loadContent(rootKey).getItemSet();
        return settings;
    }

    @Override
    @NotNull
    public GraphSettings getLevelModel() {
        return levelModel;
    }

    @Override
    @NotNull
    public com.miratra.q.gui.DialogHost getDialogHost() {
        return dialogHost;
    }

    @Override
    @NotNull
    public Handle getRepoHandle(@NotNull Token token) {
        // The token is passed straight to the registry, with no checking or caching here.
        Handle handle = repoRegistry.getHandle(token);
        return handle;
    }

}
