/*
 * Opening a file entry shows its changes from the index when staged changes are selected, and from
 * the working tree otherwise.
 */
package norterex;

class TreeSelectionHandler implements FileOpenListener {
  final CommitDialog dialog;

  TreeSelectionHandler(CommitDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void open(FileEntry file) {
    final FilePath fileHandle = file.getFile();
    dialog.changesViewer.showChanges(fileHandle, dialog.stagedRadio.isSelected() ? ChangesSource.INDEX
        : ChangesSource.WORKING_TREE);
  }
}
