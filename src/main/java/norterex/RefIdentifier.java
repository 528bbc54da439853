package norterex;

import org.jetbrains.annotations.NotNull;

public class RefIdentifier implements Presenter {
  private final Branch ref;

  /**
   * Null-checks before delegating, and the constructor checks again, so both entry points reject
   * null.
   */
  public static Presenter of(@NotNull Branch ref) {
    if(ref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      return new RefIdentifier(ref);
    }
  }

  RefIdentifier(@NotNull Branch ref) {
    if(ref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.ref = ref;
    }
  }

  @Override
  public String getName() {
    return this.ref.getDisplayName();
  }

  @Override
  public String getUri() {
    return "ref://" + this.ref.getFullName();
  }

  @Override
  public final String toString() {
    return this.getUri();
  }

  @Override
  public final int hashCode() {
    return this.ref.hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    if(o != null && o.getClass() == this.getClass()) {
      RefIdentifier ref = (RefIdentifier)o;
      return Objects2.equal(this.ref, ref.ref);
    } else {
      return false;
    }
  }

  @NotNull
  public final Branch getRef() {
    Branch result = this.ref;
    if(result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return result;
    }
  }
}
