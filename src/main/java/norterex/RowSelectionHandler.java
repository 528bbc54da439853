/*
 * Forwards each row-selection change in the file table to the panel's onRowSelected.
 */
package norterex;

class RowSelectionHandler implements RowSelectionListener {
  final ChangesPanel outer;

  RowSelectionHandler(ChangesPanel outer)
  {
    this.outer = outer;
  }

  @Override
  public void rowSelectionChanged()
  {
    this.outer.onRowSelected();
  }
}
