/*
 * Picks a name for a new remote. install builds a guesser that sets origin straight away when no
 * remote of that name exists; otherwise it reloads the repository settings and registers a
 * RemoteNameUpdater, which on each change guesses a name from the entered location and sets it
 * while isSelectable allows. currentRemote records the last name set here, which is how a name
 * chosen elsewhere is told apart.
 */
package norterex;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

final class RemoteNameGuesser {

	private static final Pattern repoNamePattern = Pattern.compile( ".*/([^/]+?)/?" );

	private final Set existingRemotes;

	private final RemoteSettings remoteConfig;

	private final RemoteSettings repository;

	private String currentRemote;

	public static void install ( @NotNull RemoteSettings repository, @NotNull RemoteSettings remoteConfig, Set existingRemotes ) {
		new RemoteNameGuesser( repository, remoteConfig, existingRemotes );
	}

	private RemoteNameGuesser ( @NotNull RemoteSettings repository, @NotNull RemoteSettings remoteConfig, @NotNull Set existingRemotes ) {
		this.repository = repository;
		this.remoteConfig = remoteConfig;
		this.existingRemotes = existingRemotes;
		ensureOriginRemote();
	}

	private void ensureOriginRemote () {
		// When origin is free it is set directly and no listener is registered, so later edits
		// never trigger a new guess.
		if ( !existingRemotes.contains( "origin" ) ) {
			setRemote( "origin" );

		} else {
			repository.reload();
			repository.addListener( new RemoteNameUpdater( this ) );
		}

	}

	/**
	 * True when no remote is set yet, when the set remote is still the one this guesser last set,
	 * or when it already equals the candidate; any other name already set is kept.
	 */
	final boolean isSelectable ( String candidate ) {
		final String remote = remoteConfig.getRemote();
		if ( remote == null ) {
			return true;
		}
		if ( Objects2.equal( currentRemote, remote ) ) {
			return true;
		}
		return Objects2.equal( remote, candidate );
	}

	final void setRemote ( String name ) {
		remoteConfig.setRemote( name );
		this.currentRemote = name;
	}

	final String guessRemoteName () {
		final String path = repository.getPath();

		String candidate;
		final UrlBuilder url = UrlBuilder.parse( path );
		final String host = url.host( false );
		if ( host != null ) {
			// Remote is URL -> compute name from URL
			String shortName = host;
			if ( shortName.startsWith( "www." ) ) {
				shortName = shortName.substring( "www.".length() );
			}
			final int dot = shortName.lastIndexOf( '.' );
			if ( dot > 0 ) {
				shortName = shortName.substring( 0, dot );
			}
			final int startIndex = shortName.indexOf( '@' );
			int endIndex = shortName.indexOf( ':', startIndex );
			if ( endIndex < 0 ) {
				endIndex = shortName.length();
			}
			candidate = shortName.substring( startIndex + 1, endIndex );

		} else {
			// Remote is path -> compute name from last path component
			final Matcher matcher = repoNamePattern.matcher( path.replace( '\\', '/' ) );
			// Example: C:\repos\project\ becomes C:/repos/project/ and yields project; a path with
			// no slash does not match and gives null.
			candidate = matcher.matches() ? matcher.group( 1 ) : null;
		}

		// Do not use an existing name as candidate
		if ( (candidate != null) && existingRemotes.contains( candidate ) ) {
			candidate = null;
		}

		return candidate;
	}
}
