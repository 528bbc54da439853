package norterex;

/**
 * The cell being painted: the key of its column and the row item.
 */
public interface CellState
{
  Object getKey();

  Object getRow();
}
