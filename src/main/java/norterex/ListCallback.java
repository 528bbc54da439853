/*
 * Callback that receives a whole list of items in one call.
 */
package norterex;

import java.util.List;

public interface ListCallback {
   void handleList(List items);
}
