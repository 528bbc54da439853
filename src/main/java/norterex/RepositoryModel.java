/*
 * Interface for a repository's model, combining access, state, listener and option interfaces with
 * getters for its data, settings and compare options and its load, read-only and dirty flags.
 */
package norterex;

public interface RepositoryModel extends RepositoryAccess, RepositoryStateSource, RepositoryListenerSupport, SessionOptions, RefreshOptions, ModelComponent {
   RepositoryData getRepository();

   StashOptions getSession();

   CompareOptions getCompareOptions();

   ModelSettings getSettings();

   OpenFilesSettings getFileSystem();

   FetchStatus getStatus();

   boolean isLoaded();

   boolean isReadOnly();

   boolean isDirty();
}
