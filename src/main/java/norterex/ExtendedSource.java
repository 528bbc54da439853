package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A source of repository sessions that can open several parallel sessions per repository, told
 * apart by an index; the plain session is index 0. A source overrides createIndexedSession or
 * getNodeAt; each hands over to the other.
 */
public interface ExtendedSource extends RepositorySessionFactory {
	@NotNull
	@Override
	default GraphRequest createOperation(@NotNull ContentKey key) {
		return createIndexedSession(key, 0);
	}

	@NotNull
	default GraphRequest createIndexedSession(@NotNull ContentKey key, int index) {
		return getNodeAt(key, index);
	}

	@NotNull
	default GraphRequest getNodeAt(@NotNull ContentKey key, int index) {
		return createIndexedSession(key, index);
	}

	@NotNull
	default GraphRequest open(@NotNull ContentKey key, int index) {
		return createIndexedSession(key, index);
	}

	@NotNull
	default GraphRequest acquire(@NotNull ContentKey key, int index) {
		return createIndexedSession(key, index);
	}
}
