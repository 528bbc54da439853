/*
 * Holds a remote, its info and an opaque payload together, all three fixed when the object is
 * built.
 */
package norterex;

/**
 * Immutable triple of remote, info and payload. The constructor rejects nulls and the fields are
 * final, so the getters always return non-null values.
 */
public class HostedRemote {
   private final Remote remote;
   private final RemoteInfo info;
   private final Object payload;

   public HostedRemote(Remote remote, RemoteInfo info, Object payload) {
      // The arguments are checked in order, so when several are null the message names the first
      // one, counted from 0.
      if(remote == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(info == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(payload == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.remote = remote;
         this.info = info;
         this.payload = payload;
      }
   }

   /**
    * Each getter reads its field into a local and throws IllegalStateException rather than ever
    * returning null.
    */
   public Remote getRemote() {
      Remote remote = this.remote;
      if(remote == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return remote;
      }
   }

   public RemoteInfo getInfo() {
      RemoteInfo info = this.info;
      if(info == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return info;
      }
   }

   public Object getPayload() {
      Object payload = this.payload;
      if(payload == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return payload;
      }
   }
}
