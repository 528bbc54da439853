package norterex;

/**
 * Persistable remote configuration with an id, an editable name and an upstream flag.
 */
public interface RemoteConfig extends Settings {
   String getId();

   /** The id of the hosting provider the account belongs to; ids are per provider. */
   default String getProviderId() {
      return getId();
   }

   String getName();

   void setName(String name);

   boolean isCreateUpstreamRemote();

   Object getSettings();
}
