/*
 * Holds one HTTP login: the remote id it is keyed by, a user name, a lazily created secret and an
 * accepted flag, with every access synchronized on the instance. save and load persist the remote
 * id, user name and secret under fixed keys. The accepted flag is not saved, so a loaded object
 * keeps the value its factory gave it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HttpCredentials extends SecretHolder
{
    private String remoteId;
    private boolean accepted;
    private String userName;
    private StoredSecret cachedSecret;

    public static HttpCredentials createUnsaved( PasswordStore credentialsStore )
    {
        // No remote id, and not accepted.
        return new HttpCredentials( null, credentialsStore );
    }

    public static HttpCredentials createWithRemoteId( String remoteId, PasswordStore credentialsStore )
    {
        HttpCredentials result = new HttpCredentials( remoteId, credentialsStore );
        // New credentials for a remote start out accepted.
        result.accepted = true;
        return result;
    }

    private HttpCredentials( String remoteId, PasswordStore credentialsStore )
    {
        super( credentialsStore );
        this.remoteId = remoteId;
    }

    @Nullable
    public synchronized String getRemoteId()
    {
        return remoteId;
    }

    public synchronized boolean hasCachedSecret()
    {
        return cachedSecret != null;
    }

    public synchronized boolean isAccepted()
    {
        return accepted;
    }

    public synchronized void setAccepted( boolean accepted )
    {
        this.accepted = accepted;
    }

    @Nullable
    public synchronized String getUserName()
    {
        return userName;
    }

    public synchronized void setUserName( @Nullable String userName )
    {
        this.userName = userName;
    }

    @NotNull
    public synchronized StoredSecret getSecret()
    {
        // After the first call the secret is cached, so hasCachedSecret turns true.
        cachedSecret = getOrCreateSecret( cachedSecret );
        return cachedSecret;
    }

    @Override
    public synchronized void save( @NotNull SettingsWriter writer )
    {
        writer.putString( "remoteId", remoteId );
        writer.putString( "username", userName );
        writeSecret( writer, "password", cachedSecret );
    }

    @Override
    public synchronized void load( @NotNull SettingsReader reader ) throws SettingsException
    {
        // A missing key keeps the current remote id or user name, while the secret is always
        // replaced by what readSecret returns.
        remoteId = reader.getString( "remoteId", remoteId );
        userName = reader.getString( "username", userName );
        cachedSecret = readSecret( reader, "password" );
    }
}
