/*
 * Holds the paths and node store shared by file rows and merge items, and exposes them through
 * final getters. The constructor checks the three paths and the store, normalizes the raw
 * reference and makes equal paths share one object. The node is never cached: getNode, getRefItem
 * and getStatus read the store's current value on each call, so replacing that value changes what
 * every later call returns. Most getters throw IllegalStateException instead of returning null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class AbstractItemInfo implements Item, ItemInfo {
   /**
    * Path the item's node reference points at; getRefItem pairs it with the current node.
    */
   private final RepoPath primaryRef;
   private final RepoPath origin;
   /**
    * Taken once from origin's name at construction.
    */
   private final String kindName;
   private final RepoPath resolvedRef;
   private final String label;
   private final Store store;

   protected AbstractItemInfo(RepoPath origin, RepoPath primaryRef, RepoPath rawRef, String label, @NotNull Store store) {
      // Argument numbers in these messages count parameters from zero, so the store is "4" because
      // label, at 3, is not checked here.
      if (origin == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (primaryRef == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (rawRef == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (store == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         // rawRef is normalized before the equality checks, so a raw path that only normalizes to
         // origin or primaryRef is still replaced by that instance.
         RepoPath resolved = rawRef.normalize();
         this.store = store;
         // Equal paths are swapped for one shared instance; the checks run in this order, so when
         // all three are equal every field ends up holding origin.
         if (origin.equals(primaryRef)) {
            primaryRef = origin;
         }

         if (origin.equals(resolved)) {
            resolved = origin;
         }

         if (primaryRef.equals(resolved)) {
            resolved = primaryRef;
         }

         this.primaryRef = primaryRef;
         this.origin = origin;
         this.kindName = origin.getName();
         this.resolvedRef = resolved;
         this.label = label;
      }
   }

   @NotNull
   public final RepoPath getOrigin() {
      RepoPath origin = this.origin;
      if (origin == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return origin;
      }
   }

   @NotNull
   public final String getKindName() {
      String kindName = this.kindName;
      if (kindName == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return kindName;
      }
   }

   @NotNull
   public final RepoPath getResolvedRef() {
      RepoPath resolvedRef = this.resolvedRef;
      if (resolvedRef == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return resolvedRef;
      }
   }

   @NotNull
   public final String getLabel() {
      String label = this.label;
      if (label == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return label;
      }
   }

   @NotNull
   public final NodeRef getRefItem() {
      // A new NodeRef is built on each call from whatever node the store holds now, so it follows
      // later store updates.
      RepoNode node = (RepoNode)this.getStore().getValue();
      RepoPath path = this.primaryRef;
      NodeRef ref = new NodeRef(node, path);
      if (ref == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return ref;
      }
   }

   @NotNull
   public final Ref getStatus() {
      // Returns the same value as getRefItem, a fresh NodeRef each call.
      NodeRef ref = this.getRefItem();
      if (ref == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return ref;
      }
   }

   @NotNull
   public final RepoNode getNode() {
      RepoNode node = (RepoNode)this.store.getValue();
      if (node == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return node;
      }
   }

   @NotNull
   public final Store getStore() {
      Store store = this.store;
      if (store == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return store;
      }
   }

   public final String toString() {
      return "(" + this.getOrigin() + ";" + this.getPrimaryRef() + ";" + this.getStore() + ")" + DebugChecks.describe(this);
   }

   protected final RepoPath getPrimaryRef() {
      return this.primaryRef;
   }

   @NotNull
   public Node getInfo() {
      RepoNode node = this.getNode();
      if (node == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return node;
      }
   }
}
