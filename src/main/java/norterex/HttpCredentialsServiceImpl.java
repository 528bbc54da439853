/*
 * Links askpass requests to the HttpAuthenticator registered for each request id and answers them.
 * handle parses a get-http-credentials command and picks one of three answers: a cached answer, a
 * login lookup for a given user name, or an auto-credentials lookup with the login as fallback. It
 * replies with a tab-separated line. The id map's monitor guards both maps, and the synchronized
 * URL request also serializes login lookups, so only one runs at a time per service. registerUi
 * must come before the requests for an id, and unregisterUi after them.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HttpCredentialsServiceImpl implements HttpCredentialsService, CommandServer.Handler
{
    private static final Logger2 LOG = LoggerFactory.getLogger( "norterex.transport.http" );

    /**
     * Two-way map from request id to authenticator, so unregisterUi can find the id from the
     * authenticator.
     */
    private final BidiHashMap uiByRequestId = new BidiHashMap();
    private final HttpCredentialsStore credentialsStore;
    /**
     * Answers given to a request whose URL was empty, kept per id until the next request with a
     * URL or until unregisterUi.
     */
    private final Map<Long, GitRepo> answeredUserNames = new HashMap<>();

    public HttpCredentialsServiceImpl( @NotNull HttpCredentialsStore credentialsStore )
    {
        this.credentialsStore = credentialsStore;
    }

    @Override
    public synchronized GitRepo requestCredentials( long requestId, @NotNull String url,
                                                          @Nullable String userName ) throws IOException
    {
        LOG.debug( "Requesting credentials for " + requestId + " (userName=" + userName + ")" );

        HttpAuthenticator authenticator;
        synchronized ( uiByRequestId )
        {
            authenticator = (HttpAuthenticator) uiByRequestId.get( requestId );
            if ( authenticator == null )
            {
                String error = "no ui for the id " + requestId + " found";

                LOG.error( error );
                // An id with no registered authenticator becomes an IOException, which handle
                // answers with error.
                throw new IOException();
            }
        }

        return authenticator.getCredentials( url, userName );
    }

    @Override
    public GitRepo requestCredentials( long id, @NotNull String prompt ) throws IOException
    {
        LOG.debug( "Requesting credentials for " + id + " (prompt=" + prompt + ")" );

        HttpAuthenticator authenticator;
        synchronized ( uiByRequestId )
        {
            authenticator = (HttpAuthenticator) uiByRequestId.get( id );
            if ( authenticator == null )
            {
                String error = "no ui for the id " + id + " found";

                LOG.error( error );
                throw new IOException();
            }
        }

        // The URL parameter of getAutoCredentials receives the whole prompt here.
        return authenticator.getAutoCredentials( prompt );
    }

    @Override
    public void invalidateCredentials( @NotNull String url )
    {
        LOG.info( "Invalidating credentials for " + url );

        credentialsStore.removeCredentials( url );
    }

    @Override
    public void registerUi( long id, @NotNull HttpAuthenticator authenticator )
    {
        synchronized ( uiByRequestId )
        {
            // An id may be registered only once at a time.
            Checks.isTrue( !uiByRequestId.containsKey( id ) );

            uiByRequestId.put( id, authenticator );
        }
        LOG.debug( "Registered ui for id " + id );
    }

    @Override
    public void unregisterUi( @NotNull HttpAuthenticator authenticator )
    {
        long id;
        synchronized ( uiByRequestId )
        {
            Checks.isTrue( uiByRequestId.containsValue( authenticator ) );
            id = (Long) uiByRequestId.removeValue( authenticator );
            // Drops any cached answer, so a later registration of the same id starts without it.
            answeredUserNames.remove( id );
        }
        LOG.debug( "Unregisted ui for id " + id );
    }

    /**
     * "get-http-credentials 1 id hasUser userOrPrompt url" from the askpass helper; answers
     * "ok\tuser\tpassword", "cancel" or "error". The password prompt git shows after a user name
     * prompt of the same request gets the password given with the user name.
     */
    @Override
    public String handle( @NotNull String command, @NotNull String[] args )
    {
        if ( !"get-http-credentials".equals( command ) )
        {
            return null;
        }
        if ( args.length != 5 || !"1".equals( args[0] ) )
        {
            return "error";
        }
        try
        {
            long id = Long.parseLong( args[1] );
            String url = args[4];
            GitRepo credentials;
            synchronized ( uiByRequestId )
            {
                // A request with a URL takes any answer cached for its id, and the removal makes
                // that answer a one-time one.
                credentials = url.isEmpty() ? null : answeredUserNames.remove( id );
            }
            // When hasUser is true, the fourth argument is the user name to log in as.
            if ( credentials == null && "true".equals( args[2] ) )
            {
                credentials = requestCredentials( id, url, args[3] );
            }
            else if ( credentials == null )
            {
                // Without a user name, auto credentials for the prompt are tried first.
                credentials = requestCredentials( id, args[3] );
                if ( credentials == null )
                {
                    // the user name prompt names the URL ("Username for 'url': "), under which the login is stored
                    credentials = requestCredentials( id, url.isEmpty() ? promptUrl( args[3] ) : url, null );
                }
            }
            if ( credentials == null )
            {
                return "cancel";
            }
            if ( url.isEmpty() )
            {
                synchronized ( uiByRequestId )
                {
                    answeredUserNames.put( id, credentials );
                }
            }
            // Example: user u with password p gives ok, u and p separated by tabs.
            return "ok\t" + credentials.getFirst() + "\t" + credentials.getSecond();
        }
        catch ( IOException | NumberFormatException e )
        {
            // A non-numeric id and a missing authenticator both end in error.
            LOG.warn( "get-http-credentials failed: " + e );
            return "error";
        }
    }

    private static String promptUrl( String prompt )
    {
        int start = prompt.indexOf( '\'' );
        int end = prompt.indexOf( '\'', start + 1 );
        return start >= 0 && end > start ? prompt.substring( start + 1, end ) : "";
    }
}
