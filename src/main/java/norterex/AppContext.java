/*
 * A Settings object that also hands out the application's other models and settings objects, from
 * the repository, log and branch models to window, cache and filter settings; it only declares
 * getters, so implementers decide how each is made.
 */
package norterex;

public interface AppContext extends Settings {
   RepositoryModel getRepositoryModel();

   GraphSettings getLogModel();

   BranchSettings getBranchModel();

   ProjectSettings getProjectModel();

   com.miratra.dvcs.transport.ssh.SshClientSettings getSshClient();

   GitSettings2 getGitSettings();

   ExecutableSettings getEditor();

   RecentList getRecentList();

   SelectionSettings getSelection();

   WindowSettings getWindow();

   TaskRunnerHandle getStore();

   ConfigStore getPreferences();

   CacheSettings getCache();

   FilterSettings getFilter();
}
