/*
 * Runs two client authenticators as one while the inherited hang watcher covers authentication.
 * Start and stop go to first, then second. handle passes the check through second, then first,
 * then the inherited exitCheck. The pair counts as active when either one is. The hang hint given
 * to the watcher is built only when either authenticator is the system SSH one.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SystemSshAuthenticator;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

/**
 * Performs client authentication using other authenticators.
 *
 */
public final class CompositeAuthenticator extends ProcessHangWatcher implements ClientAuthenticator
{
    private final ClientAuthenticator first;
    private final ClientAuthenticator second;

    public CompositeAuthenticator( @NotNull ClientAuthenticator first,
                                   @NotNull ClientAuthenticator second,
                                   @NotNull GitSettings settings,
                                   BusyTrackingMonitor monitor,
                                   EdtContext dialogMonitor )
    {
        super( buildSshHint( first, second ), settings, monitor, dialogMonitor );

        this.first = first;
        this.second = second;
    }

    @Override
    public void start( @NotNull Map context )
    {
        first.start( context );
        second.start( context );
    }

    @Override
    public void stop( @NotNull Map context )
    {
        first.stop( context );
        second.stop( context );
    }

    @Override
    @NotNull
    public CancelCheck handle( @NotNull CancelCheck check )
    {
        check = second.handle( check );
        check = first.handle( check );
        return exitCheck( check );
    }

    @Override
    public boolean isActive()
    {
        return first.isActive() || second.isActive();
    }

    @Override
    public void authenticate( @NotNull AuthRequest authInput ) throws OperationException
    {
        // The inherited watch is started before either authenticator runs.
        startWatch();

        try
        {
            first.authenticate( authInput );
        }
        finally
        {
            // Runs even when the first authenticator throws; if this call throws too, its
            // exception is the one that propagates.
            second.authenticate( authInput );
        }
    }

    private static String buildSshHint( ClientAuthenticator first, ClientAuthenticator second )
    {
        if ( !( first instanceof SystemSshAuthenticator ) && !( second instanceof SystemSshAuthenticator ) )
        {
            // No hint is given when neither authenticator uses the system SSH client.
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append( "This usually happens when " );
        sb.append( AppInfo.getAppName() );
        sb.append( " is configured to use the system SSH client, which needs to ask for credentials. Due to technical issues, " );
        sb.append( AppInfo.getAppName() );
        sb.append( " can't read the SSH client's input request and hence hangs.\n\n" );
        return sb.toString();
    }
}
