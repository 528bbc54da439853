/*
 * Returns the fixed title text used for drag and drop.
 */
package norterex;

public class DragDropLabels {
  public static String getTitle() {
    return "Drag & Drop";
  }
}
