package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the repository paths of the files that are currently selected.
 */
interface SelectedFilesSupplier {
  @NotNull
  Set getSelectedFiles();
}
