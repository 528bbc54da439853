/*
 * Editor listener that guesses the remote name again on each change and applies it only when the
 * guesser allows the current choice to be replaced.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RemoteNameUpdater implements EditorListener {

	final RemoteNameGuesser outer;

	RemoteNameUpdater ( RemoteNameGuesser outer ) {
		this.outer = outer;
	}

	@Override
	public void editorChanged ( @NotNull EditorEvent event ) {
		final String candidate = outer.guessRemoteName();
		if ( outer.isSelectable( candidate ) ) {
			outer.setRemote( candidate );
		}
	}
}
