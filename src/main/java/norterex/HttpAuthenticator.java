package norterex;

import com.miratra.common.gui.Dispatch;
import java.io.IOException;
import java.util.Locale;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper for obtaining HTTP credentials.
 *
 */
public final class HttpAuthenticator
{
    private static final Logger2 LOG = LoggerFactory.getLogger( "norterex.http" );
    /**
     * Read once at class load; decides whether operations without a UI may change the stored
     * accepted flag.
     */
    private static final boolean resetPasswordOnAuthFailure = Settings2.getBoolean( "http.resetPasswordOnBackgroundOperationAuthenticationFailures", true );

    private final HttpCredentialsStore credentialsStore;
    final CredentialScope scope;
    private final AutoCredentialsProvider autoCredentialsProvider;
    private final boolean storePassword;
    final EdtContext monitor;

    /**
     * Set by getCredentials before any dialog opens, since LoginPageDialog passes it to the page
     * that fills it in.
     */
    HttpCredentials credentials;
    private GeneratedCredentials generatedCredentials;

    /**
     * True only when the login dialog was dismissed; a locked store, a failed auto lookup or a
     * missing UI leave it false.
     */
    private boolean cancelled;

    public HttpAuthenticator( @NotNull HttpCredentialsStore credentialsStore,
                              @NotNull AutoCredentialsProvider autoCredentialsProvider,
                              boolean storePassword,
                              @Nullable EdtContext monitor )
    {
        this.credentialsStore = credentialsStore;
        this.autoCredentialsProvider = autoCredentialsProvider;
        this.monitor = monitor;
        this.storePassword = storePassword;
        this.scope = CredentialScopes.of( monitor );
    }

    @Nullable
    public GitRepo getCredentials( @NotNull String url, @Nullable String askedUserName )
    {
        Dispatch.checkNotEdt();

        PasswordStore credentialsStore = this.credentialsStore.getCredentialsStore();
        // A password store that stays locked ends the request with null without asking the user.
        if ( !credentialsStore.ensureUnlocked( this.scope ) )
        {
            return null;
        }

        // A non-empty URL means the login is looked up and later stored under that URL; an empty
        // one gets fresh credentials that are never stored.
        boolean forAllRepos = url.length() > 0;
        String userName;
        String password;
        if ( forAllRepos )
        {
            HttpCredentials storedCredentials = this.credentialsStore.findCredentials( url );
            // Stored credentials are reused without a dialog only if they have a user name, a
            // cached secret and the accepted flag, and only if no other user name was asked for.
            if ( storedCredentials != null
                && storedCredentials.getUserName() != null
                && storedCredentials.hasCachedSecret()
                && storedCredentials.isAccepted()
                && ( askedUserName == null || askedUserName.equals( storedCredentials.getUserName() ) ) )
            {
                if ( askedUserName != null )
                {
                    storedCredentials.setUserName( askedUserName );
                }

                StoredSecret secret = storedCredentials.getSecret();
                String storedUserName = TextUtil.normalize( storedCredentials.getUserName() );
                // Remembered so that a later setPasswordAccepted call updates these stored
                // credentials.
                this.credentials = storedCredentials;
                return new GitRepo( storedUserName, secret.getValue() );
            }

            String userNameInUrl = UrlBuilder.parse( url ).getUserName();
            if ( userNameInUrl == null
                || "x-oauth-basic".equals( userNameInUrl )
                || "x-token-auth".equals( userNameInUrl ) )
            {
                try
                {
                    // lets the IOException handler below compile
                    if ( false )
                    {
                        throw (IOException) null;
                    }
                    // Assigned even when null, so setPasswordAccepted only reports to generated
                    // credentials used by this call.
                    generatedCredentials = autoCredentialsProvider.findCredentials( url );
                    if ( generatedCredentials != null )
                    {
                        userName = generatedCredentials.getUserName();
                        password = generatedCredentials.getPassword();

                        LOG.info( "Authenticating at " + url + " using auto-generated credentials" + ( LOG.isDebugEnabled() ? " (user=" + userName + ")" : "" ) );
                        return new GitRepo( userName, password );
                    }
                }
                catch ( IOException ioe )
                {
                    LOG.warn( ioe.getMessage(), ioe );

                    if ( monitor != null )
                    {
                        Notifier.showMessage( "HTTP authentication", "Automatic authentication failed.", ioe.getMessage(), false, monitor );
                    }

                    // An error ends the request without a dialog and without marking it cancelled.
                    return null;
                }
            }

            // Stored credentials that failed the reuse check become the object the dialog fills
            // in; otherwise a new one, already accepted, is keyed by the URL.
            this.credentials = storedCredentials != null ? storedCredentials : HttpCredentials.createWithRemoteId( url, credentialsStore );
        }
        else
        {
            this.credentials = HttpCredentials.createWithRemoteId( url, credentialsStore );
        }

        if ( monitor == null )
        {
            return null;
        }

        // The non-empty-URL flag also decides whether the store-password checkbox starts checked.
        LoginPage loginPage = (LoginPage) new LoginPageDialog( this, url, askedUserName, forAllRepos ).showAndWait();
        if ( loginPage == null )
        {
            cancelled = true;
            return null;
        }

        userName = loginPage.getUserName();
        password = loginPage.getPassword();

        if ( forAllRepos )
        {
            // LoginPage has already written the user name and secret into this.credentials, so
            // this persists the entered login.
            this.credentialsStore.storeCredentials( this.credentials );
        }

        return new GitRepo( userName, password );
    }

    @Nullable
    public GitRepo getAutoCredentials( String url )
    {
        // The argument may be a whole prompt, and isGitHubHost extracts the host from it; the
        // lookup itself always uses the fixed github.com URL.
        if ( isGitHubHost( url ) )
        {
            GeneratedCredentials generatedCredentials = autoCredentialsProvider.findCredentials( "http://github.com" );
            if ( generatedCredentials != null )
            {
                LOG.info( "Authenticating for '" + url + "' using auto-generated credentials" );
                // Not kept in the field, so setPasswordAccepted does not report on these.
                return new GitRepo( generatedCredentials.getUserName(), generatedCredentials.getPassword() );
            }
        }

        return null;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    private static boolean isGitHubHost( String text )
    {
        int schemeEnd = text.indexOf( "://" );
        int start = schemeEnd >= 0 ? schemeEnd + 3 : 0;
        int end = start;
        while ( end < text.length() && "/\\'\"?# \t\r\n".indexOf( text.charAt( end ) ) < 0 )
        {
            end++;
        }
        String authority = text.substring( start, end );
        String host = authority.substring( authority.lastIndexOf( '@' ) + 1 );
        int colon = host.indexOf( ':' );
        if ( colon >= 0 )
        {
            host = host.substring( 0, colon );
        }
        host = host.toLowerCase( Locale.ROOT );
        return host.equals( "github.com" ) || host.endsWith( ".github.com" );
    }

    public void setPasswordAccepted( boolean passwordAccepted ) throws OperationException
    {
        // The stored flag changes when a UI exists or, for operations without one, only if the
        // setting allows it.
        if ( credentials != null
            && ( monitor != null
                 || resetPasswordOnAuthFailure ) )
        {
            boolean currentPasswordAccepted = credentials.isAccepted();
            if ( currentPasswordAccepted != passwordAccepted )
            {
                LOG.info( "Changing HTTP password accepted state from " + currentPasswordAccepted + " to " + passwordAccepted );
            }
            credentials.setAccepted( passwordAccepted );
        }

        if ( generatedCredentials != null )
        {
            // May throw after the stored flag has already been updated.
            generatedCredentials.setAccepted( passwordAccepted );
        }
    }
}
