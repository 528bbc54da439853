/*
 * Task that the background fetch loop queues for its chosen repositories; for each command entry
 * it fetches with the details report and without write access, and writes any OperationException
 * message to the error output instead of rethrowing it.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class BackgroundFetchJob extends RemoteTask implements SilentTask {

	final BackgroundFetch owner;

	public BackgroundFetchJob(@SuppressWarnings("hiding") BackgroundFetch owner,
			Set set) {

		super(set, false);
		this.owner = owner;
	}

	@Override
	protected EdtAction execute(
			@NotNull Command entry,
			@NotNull GraphRequest session,
			@NotNull OutputSink o,
			@NotNull CommandListener listener,
			@NotNull Progress progress,
			@NotNull CancelCheck cancelCheck) {

		try {
			BackgroundFetch.fetchRepository((ContentKey) entry,
					true, false,
					ResourceCache.forSession(session),
					owner.monitor,
					o.getSink());
		} catch (OperationException exn) {
			String text = exn.getMessage();
			o.writeError(text != null ? text : "<unknown>");
		}

		return null;
	}
}
