package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entry in the status store.
 */
public class CommitStatus {

  /** Ref identifying the status entry. */
  @NotNull
  private final ObjectRef ref;

  /** Source of the entry. */
  @NotNull
  private final StatusSource source;

  /** Path of the status entry, may be {@code null}. */
  @Nullable
  private final RepoPath path;

  /** Status of the entry. */
  @NotNull
  private final StatusState state;
  
  /**
   * Both tag sets may be null; the getters then return null, and equals and hashCode treat null as
   * a value.
   */
  private final Set tags;

  private final Set extraTags;

  /** Label for the status state. */
  private final String label;

  /**
   * The label is derived from the state once, here.
   */
  CommitStatus(@NotNull ObjectRef ref, @NotNull StatusSource source, @Nullable RepoPath path, @NotNull StatusState state, Set tags, Set extraTags) {
    this.ref = ref;
    this.source = source;
    this.path = path;
    this.state = state;
    this.tags = tags;
    this.extraTags = extraTags;
    this.label = StatusState.labelOf(state);
  }

  @Override
  public String toString() {
    return source + ":" + path + ":" + state;
  }

  @Override
  public int hashCode() {
    // Covers the same fields as equals, with a null path or tag set hashing to 0, so equal entries
    // hash alike.
    return source.hashCode() ^ ref.hashCode() ^ (path != null ? path.hashCode() : 0) ^ state.hashCode() ^
        (tags != null ? tags.hashCode() : 0) ^ (extraTags != null ? extraTags.hashCode() : 0);
  }

  @Override
  public boolean equals(Object o) {
    // The class must match exactly, so an entry of a subclass never equals a plain CommitStatus.
    if (o == null || o.getClass() != getClass()) {
      return false;
    }

    final CommitStatus other = (CommitStatus) o;
    return Objects2.equals(ref, other.ref) &&
        Objects2.equals(source, other.source) &&
        Objects2.equals(path, other.path) &&
        Objects2.equals(state, other.state) &&
        Objects2.equals(tags, other.tags) &&
        Objects2.equals(extraTags, other.extraTags);
  }
  
  @NotNull
  public ObjectRef getRef() {
    return ref;
  }

  @NotNull
  public StatusSource getSource() {
    return source;
  }

  public RepoPath getPath() {
    return path;
  }

  @NotNull
  public StatusState getState() {
    return state;
  }

  /**
   * A read-only view over the stored set, not a copy, so later changes to that set show through.
   */
  public Set getTags() {
    return tags != null ? Collections.unmodifiableSet(tags) : null;
  }

  public Set getExtraTags() {
    return extraTags != null ? Collections.unmodifiableSet(extraTags) : null;
  }

}
