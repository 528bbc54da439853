/*
 * Requests SSH credentials for a remote id and user name, stores them, and exposes its password
 * store.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshCredentials;

public interface SshCredentialsProvider extends CredentialsProvider
{
    PasswordStore getCredentialsStore();

    SshCredentials requestCredentials( String remoteId, String userName );

    void storeCredentials( SshCredentials credentials );
}
