/*
 * Callback that receives a source entry, its rename target and a similarity score.
 */
package norterex;

public interface RenameListener {

  void handleRename(FileStatusEntry source, FileStatusEntry target, int score);

}
