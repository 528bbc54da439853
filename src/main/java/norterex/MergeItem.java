/*
 * A merge target item adding a descriptor, a required Digest16 context and source and target
 * dependency kinds to the shared item paths and store. sameState compares two items field by
 * field; isMerge is true here, false for file rows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class MergeItem extends AbstractItemInfo implements MergeTarget {
   private final Descriptor descriptor;
   private final Digest16 context;
   private final DependencyKind sourceDependency;
   private final DependencyKind targetDependency;

   /**
    * Both arguments must be non-null. With comparePrimary the stores themselves must be equal,
    * otherwise only their ids; context is never compared. Dependency kinds are compared by
    * identity, which matches equality because DependencyKind has only its three constants.
    */
   public static boolean sameState(MergeItem a, MergeItem b, boolean comparePrimary) {
      if (!Objects2.equal(a.getPrimaryRef(), b.getPrimaryRef())) {
         return false;
      } else if (comparePrimary) {
         if (!Objects2.equal(a.getStore(), b.getStore())) {
            return false;
         }
      } else if (!Objects2.equal(a.getStore().getId(), b.getStore().getId())) {
         return false;
      }

      // Label is compared through getLabel, which throws IllegalStateException for a null label.
      return !Objects2.equal(a.getOrigin(), b.getOrigin()) ? false : (!Objects2.equal(a.getResolvedRef(), b.getResolvedRef()) ? false : (!Objects2.equal(a.descriptor, b.descriptor) ? false : (a.sourceDependency != b.sourceDependency ? false : (a.targetDependency != b.targetDependency ? false : Objects2.equal(a.getLabel(), b.getLabel())))));
   }

   public MergeItem(RepoPath origin, RepoPath primaryPath, RepoPath refItem, @NotNull Store store, Descriptor descriptor, @NotNull Digest16 context, DependencyKind sourceDependency, DependencyKind targetDependency, String label) {
      super(origin, primaryPath, refItem, label, store);
      if (store == null) {
         // "3" and "5" count parameters from zero; descriptor and the dependency kinds may be
         // null, though getDescriptor then throws.
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      }
      this.descriptor = descriptor;
      this.sourceDependency = sourceDependency;
      this.targetDependency = targetDependency;
      this.context = context;
   }

   public boolean isMerge() {
      return true;
   }

   @NotNull
   public Descriptor getDescriptor() {
      Descriptor descriptor = this.descriptor;
      if (descriptor == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return descriptor;
      }
   }

   public DependencyKind getSourceDependency() {
      return this.sourceDependency;
   }

   public DependencyKind getTargetDependency() {
      return this.targetDependency;
   }

   @NotNull
   public Digest16 getContext() {
      Digest16 context = this.context;
      if (context == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return context;
      }
   }
}
