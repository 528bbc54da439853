/*
 * Gives the message panel the files selected in the tree the dialog currently shows, converting
 * them to a file set on each call.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SelectedFilesProvider implements SelectedFilesSupplier {
  final CommitDialog dialog;

  SelectedFilesProvider(CommitDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  @NotNull
  public Set getSelectedFiles() {
    final Set selectedFiles = FileEntries.toFileSet(dialog.getActiveTree().getSelectedEntries());
    return selectedFiles;
  }
}
