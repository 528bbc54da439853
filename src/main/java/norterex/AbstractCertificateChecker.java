/*
 * Base for certificate checks that reject every non-null host: both trust checks are final and
 * return false, and the client key choice returns null unless a subclass overrides it. A null host
 * makes each method throw IllegalArgumentException.
 */
package norterex;

import javax.net.ssl.KeyManager;

public abstract class AbstractCertificateChecker implements RequestSettings {
   protected AbstractCertificateChecker() {
   }

   @Override
   public final boolean isServerTrusted(String host, String details) {
      if(host == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return false;
      }
   }

   @Override
   public final boolean isClientTrusted(String host, String details) {
      if(host == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return false;
      }
   }

   @Override
   public KeyManager chooseClientAlias(String host, boolean[] result) {
      if(host == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return null;
      }
   }
}
