/*
 * Finds, stores and removes HTTP credentials by identifier, and exposes the backing password
 * store.
 */
package norterex;

public interface HttpCredentialsStore
{
    HttpCredentials findCredentials( String identifier );

    void storeCredentials( HttpCredentials credentials );

    void removeCredentials( String identifier );

    PasswordStore getCredentialsStore();
}
