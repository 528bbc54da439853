/*
 * Service locator interface handing out the stores, settings, workspace, UI context and identity
 * that Git operations use, plus extensions looked up by key and type.
 */
package norterex;

import java.util.Set;

public interface GitContext {
   GitSettings getTaskService();

   TaskRunnerHandle getCommitStore();

   ConfigStore getRepositoryStore();

   BranchStore getBranchStore();

   EnvironmentFactory getWorkspace();

   com.miratra.common.gui.UiContext getUiContext();

   SettingsStore getSettingsStore();

   DependencyRegistry getPreferences();

   ProjectStore getProjectStore();

   GraphSettings getNotifier();

   Handler getIdentity();

   ProxySettings getSession();

   Set findExtensions(String key, Class type);
}
