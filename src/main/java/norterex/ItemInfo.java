/*
 * Common read view of an item; getInfo defaults to the item's node and throws
 * IllegalStateException when that is null.
 */
package norterex;

public interface ItemInfo {
   boolean isMerge();

   NodeRef getRefItem();

   String getLabel();

   RepoNode getNode();

   default Node getInfo() {
      RepoNode node = this.getNode();
      if (node == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return node;
      }
   }
}
