/*
 * Opens what the navigator selection points at. If an entry is selected and exactly one repository
 * is selected, that entry's path is opened as a directory in that repository. Otherwise every
 * repository from getRepositories is opened at its root. hasPendingChanges checks for selected
 * repositories or groups, and isActionable checks for selected files or a first entry.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SelectionOpenAction extends AbstractEntryHandler<CurrentEntryProvider> {
  private final RepositoryNavigator navigator;

  public SelectionOpenAction(@NotNull CurrentEntryProvider navigationInfo, RepositoryNavigator navigator) {
    super(navigationInfo);
    this.navigator = navigator;
    // update runs only after the navigator field is assigned.
    update();
  }

  @Override
  protected boolean hasPendingChanges(@NotNull CurrentEntryProvider navigationInfo) {
    return navigationInfo.getSelectedRepositories().size() > 0 || navigationInfo.getSelectedGroups().size() > 0;
  }

  @Override
  protected boolean isActionable(@NotNull CurrentEntryProvider navigationInfo) {
    return navigationInfo.getFileSelection().getCount() > 0 || navigationInfo.getEntrySelection().getFirstEntry() != null;
  }

  @Override
  protected void openSelection(@NotNull CurrentEntryProvider navigationInfo) {
    // Must run on the UI thread.
    ThreadChecks.assertUiThread();

    // try to open selection
    final EntryItem selectedItem = navigationInfo.getEntrySelection().getFirstEntry();
    if (selectedItem != null) {
      final Set repositories = navigationInfo.getSelectedRepositories();
      // With no selected repository, or with two or more, the entry is not opened and the loop
      // below runs instead.
      final GitRepository repository = repositories.size() == 1 ? ((GitRepository)repositories.iterator().next()) : null;
      if (repository != null) {
        this.navigator.open(repository, Collections.singletonList(new PathSpec(selectedItem.getPath(), PathKind.DIRECTORY)), false, true, false, null);
        return;
      }
    }

    // try to open repositories
    for (Iterator it = navigationInfo.getRepositories().iterator(); it.hasNext(); ) {
      final GitRepository repository = (GitRepository) it.next();
      this.navigator.open(repository, Collections.singletonList(new PathSpec(RepoPath.ROOT, PathKind.DIRECTORY)), false, true, false, null);
    }
  }

}
