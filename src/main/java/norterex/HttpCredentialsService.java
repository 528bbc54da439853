package norterex;

import java.io.IOException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An id ties a request to the authenticator registered with registerUi. The implementation throws
 * IOException for an id that has none.
 */
public interface HttpCredentialsService
{
    /**
     * could return null for cancel
     *
     * @param id
     * @param url
     * @param userName
     */
    @Nullable
    GitRepo requestCredentials( long id, @NotNull String url, @Nullable String userName ) throws IOException;

    /**
     * could return null for cancel
     *
     * @param id
     * @param prompt
     */
    @Nullable
    GitRepo requestCredentials( long id, @NotNull String prompt ) throws IOException;

    void invalidateCredentials( @NotNull String url );

    void registerUi( long id, @NotNull HttpAuthenticator authenticator );

    void unregisterUi( @NotNull HttpAuthenticator authenticator );
}
