/*
 * Opens a Git working directory as a Repository and refreshes its model. create checks the
 * arguments and that the file is a directory, then builds the repository around an environment
 * over the executor provider. refreshLocally runs the base refresh over the given roots, counts
 * the resulting entries with CountingListener for a statistics log line, and, when the root came
 * out OK and a session factory is given, disables the index of each path the refresh state
 * collected. refreshNode swaps the item's node for a refreshed one and saves state.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Set;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public final class GitRepository extends Repository {
   /**
    * Receives one line per local refresh with its entry count and duration.
    */
   public static final Logger2 STATISTICS_LOG = LoggerFactory.getLogger("norterex.model.statistics");
   private static final Logger2 LOG = LoggerFactory.getLogger("norterex.model");
   private final RepositoryFactory store;
   private final ExecutorProvider context;
   private final RepositoryProblemSink refreshSettings;

   public static GitRepository create(@NotNull File file, @NotNull RepositoryFactory store, @NotNull ExecutorProvider context, @NotNull RepositoryProblemSink refreshSettings) {
      if (file == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (store == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (refreshSettings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         // Requires file to be a directory before anything is opened.
         Assertions.check(FileList.isDirectory(file));
         // Each repository gets its own environment over the same executor provider it keeps as
         // context.
         DefaultEnvironment environment = new DefaultEnvironment(context);
         GitRepository repository = new GitRepository(file, environment, store, context, refreshSettings);
         return repository;
      }
   }

   private GitRepository(@NotNull File file, @NotNull Environment environment, @NotNull RepositoryFactory store, @NotNull ExecutorProvider context, @NotNull RepositoryProblemSink refreshSettings) {
      // The repository is opened through store.open during the super call, before these fields are
      // set; the hyphenated setting's value, defaulting to true, is the default passed for the
      // camel-case key.
      super(file, (JGitRepository) store.open(file), environment, Settings2.get("refresh.scanIntoSubmodules", Settings2.get("refresh.scan-into-submodules", true)));
      if (file == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (environment == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      if (store == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }
      if (refreshSettings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      }
      this.store = store;
      this.context = context;
      this.refreshSettings = refreshSettings;
   }

   public FS getFileSystem() {
      return this.context.getExecutor().getFileSystem();
   }

   public void refreshNode(RepositorySessionFactory factory) {
      // The repository's item is cast to MergeItem; its store receives the refreshed node, so
      // getNode on items sharing that store returns it, and only then is state saved.
      MergeItem info = (MergeItem)this.getItem();
      info.getStore().set(RepoNode.refresh(info.getNode(), factory));
      this.saveState();
   }

   public void refreshLocally(Collection statusRoots, RefreshOptions options, StatusSink sink, Filter filter, Condition condition, RepositorySessionFactory factory) {
      if (statusRoots == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (options == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (sink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (condition == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         LOG.info("Local refresh started for " + this.getName() + " " + statusRoots);
         // Timing covers only the refresh; the counting scan below runs after end is taken.
         long start = System.currentTimeMillis();
         RefreshState state = new RefreshState(this.store, this.context, condition, this.refreshSettings, options);
         this.refresh(statusRoots, state, filter, RefreshModes.DEFAULT, sink);
         long end = System.currentTimeMillis();
         // A one-element array lets CountingListener add to a total that is read here after the
         // scan.
         int[] counter = new int[1];
         this.scan(RepoPath.ROOT, new CountingListener(this, counter));
         STATISTICS_LOG.info("Local refresh finished for " + this.getName() + " (" + counter[0] + " entries) in " + (end - start) + "ms.");
         // factory may be null, which skips the forced index refresh; a non-OK root status skips
         // it too.
         if (Statuses.of(statusRoots).get(RepoPath.ROOT) == Result.OK && factory != null) {
            boolean any = false;

            for (RepoPath path : state.getPaths()) {
               this.forceIndexRefresh(factory, path);
               any = true;
            }

            // One pause after the loop, and only if state.getPaths() gave at least one path.
            if (any) {
               Throttle.pause(0.5D);
            }
         }

      }
   }

   private void forceIndexRefresh(RepositorySessionFactory factory, RepoPath path) {
      try {
         LOG.debug("Forcing index refresh");
         // Each path is resolved against this repository and gets its own request, closed in the
         // finally block below even when disabling fails.
         GraphRequest request = factory.create(new Keys(this.resolve(path)));

         try {
            try {
               // CancelledException and ExecutableException are ignored. OperationException is wrapped
               // in RepoRuntimeException. The request is closed in every case.
               request.getIndex().setEnabled(false);
            } catch (CancelledException | ExecutableException ignored) {
            } catch (OperationException e) {
               throw new RepoRuntimeException(e);
            }

            LOG.debug(" Forced index refresh finished");
         } finally {
            request.close();
         }
      } catch (Throwable t) {
         // Any throwable, checked ones included, propagates unchanged instead of being wrapped,
         // although the method declares none.
         throw rethrow(t);
      }
   }

   // rethrows any throwable unchecked
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
