package norterex;

import org.jetbrains.annotations.NotNull;

public class RemoteIdentifier implements Presenter {
  private final RemoteKey remote;

  /**
   * Package-private; null is rejected.
   */
  RemoteIdentifier(@NotNull RemoteKey remote) {
    if(remote == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.remote = remote;
    }
  }

  @Override
  public String getName() {
    return this.remote.getName();
  }

  @Override
  public String getUri() {
    return "remote://" + this.remote.getName();
  }

  @Override
  public final String toString() {
    return this.getUri();
  }

  @Override
  public final int hashCode() {
    return this.remote.hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    if(o != null && o.getClass() == this.getClass()) {
      RemoteIdentifier remote = (RemoteIdentifier)o;
      return Objects2.equal(this.remote, remote.remote);
    } else {
      return false;
    }
  }

}
