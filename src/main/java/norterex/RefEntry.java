/*
 * Wraps a Branch with flags for whether it is the head, whether it is tracked and whether it is
 * selected. filterRefs picks branches out of a list of entries. Equality uses only the branch and
 * the head flag; tracked and selected are ignored. hashCode uses the branch alone, so equal
 * entries hash alike.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefEntry implements CommitLabelPart {
  private final Branch ref;
  private final boolean head;
  private final boolean tracked;
  private boolean selected;

  public static List filterRefs(@NotNull List entries, boolean includeLocal, boolean includeHead, boolean includeRemote, boolean includeTags, boolean selectedOnly, @Nullable Branch exclude) {
    if(entries == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // At least one of local, remote or tag inclusion must be requested; includeHead and
      // selectedOnly only narrow the result further.
      Assertions.check(includeLocal || includeRemote || includeTags);
      // Collects Branch objects rather than entries, keeping input order.
      ArrayList result = new ArrayList(entries.size());
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
        RefEntry entry = (RefEntry)iterator.next();
        if(!selectedOnly || entry.selected) {
          Branch branch = entry.ref;
          // The excluded branch is skipped whatever its kind.
          if(exclude == null || !Objects2.equal(exclude, branch)) {
            // With includeLocal set, a local branch is handled only here: if includeHead is unset,
            // a head entry is dropped and is not reconsidered as remote or tag.
            if(includeLocal && branch.isLocalBranch()) {
              if(includeHead || !entry.head) {
                result.add(branch);
              }
            } else if(includeRemote && branch.isRemoteBranch(true)) {
              result.add(branch);
            } else if(includeTags && branch.isTag()) {
              result.add(branch);
            }
          }
        }
      }
      if(result == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return result;
      }
    }
  }

  public RefEntry(Branch ref, boolean head, boolean tracked) {
    // Entries built through this constructor start unselected.
    this(ref, head, tracked, false);
  }

  public RefEntry(@NotNull Branch ref, boolean head, boolean tracked, boolean selected) {
    if(ref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.ref = ref;
      this.head = head;
      this.tracked = tracked;
      this.selected = selected;
    }
  }

  @Override
  public boolean isHead() {
    return this.head;
  }

  @Override
  public boolean isPrimary() {
    // Primary means the same as head here.
    return this.head;
  }

  @Override
  public boolean isTag() {
    return this.ref.isTag();
  }

  @NotNull
  @Override
  public String getFullName() {
    String string = this.ref.getFullName();
    if(string == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return string;
    }
  }

  @NotNull
  @Override
  public String getDisplayName() {
    String string = this.ref.getDisplayName();
    if(string == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return string;
    }
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if(o != null && o.getClass() == this.getClass()) {
      RefEntry ref = (RefEntry)o;
      return Objects2.equal(this.ref, ref.ref) && this.head == ref.head;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashing on the branch alone keeps entries that differ only in head in the same bucket, which
    // stays consistent with equals.
    return this.ref.hashCode();
  }

  @Override
  public String toString() {
    return this.ref.toString() + "(head=" + this.head + ")";
  }

  public boolean isHeadRef() {
    // True for remote branches, using the same test that filterRefs applies to remote entries.
    return this.ref.isRemoteBranch(true);
  }

  public boolean isLocalRef() {
    return this.ref.isLocalBranch();
  }

  public void setSelected(boolean selected) {
    // The only mutable flag; it affects filterRefs when selectedOnly is set, but not equality.
    this.selected = selected;
  }

  @NotNull
  public Branch getRef() {
    Branch result = this.ref;
    if(result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return result;
    }
  }

  public boolean isTracked() {
    return this.tracked;
  }
}
