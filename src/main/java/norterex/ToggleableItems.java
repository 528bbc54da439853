/*
 * A source of items with a list and an on/off switch.
 */
package norterex;

import java.util.List;

public interface ToggleableItems extends ItemSource {
   List getItems();

   boolean isEnabled();

   void setEnabled(boolean enabled);
}
