package norterex;

import java.util.List;

/**
 * A tree of items, e.g. the refs and folders shown for a repository.
 */
public interface ItemTree {
  List getItems();
}
