/*
 * Keeps, for each listener, the set of paths it depends on. When fileChanged is called, it works
 * out which registered paths the change touches and notifies the listeners that depend on any of
 * them. A change touches a registered path when the two are equal or one lies under the other,
 * with '.' as the segment separator.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DependencyTracker implements DependencyRegistry
{
	/**
	 * Holds each listener once, in registration order, which fixes the order of notifications; the
	 * HashMap alone would not keep that order.
	 */
	private final List<DependencyListener> listeners = new ArrayList<>();

	private final Map<DependencyListener, Set<String>> pathsByListener = new HashMap<DependencyListener, Set<String>>();

	public void register(@NotNull String path, @NotNull DependencyListener listener)
	{
		if (path == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (listener == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		// A listener registered for several paths keeps a single list entry and one set, and
		// registering the same path twice changes nothing because the set ignores duplicates.
		Set<String> paths = pathsByListener.get(listener);

		if (paths == null)
		{
			paths = new HashSet<>();
			this.pathsByListener.put(listener, paths);

			this.listeners.add(listener);
		}

		paths.add(path);
	}

	public void unregister(@NotNull DependencyListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		// Unregistering a listener that was never registered trips this assertion before anything
		// is removed.
		Assertions.isTrue(this.listeners.contains(listener));

		this.listeners.remove(listener);
		this.pathsByListener.remove(listener);
	}

	
	public void fileChanged(@NotNull String baseDirectory, @NotNull String... changes)
	{
		if (baseDirectory == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (changes == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		// The affected set holds the base directory, each changed path and every registered path
		// above or below any of them; this same set object is handed to every notified listener.
		Set<String> affected = new HashSet<>();

		collectAffected(baseDirectory, affected);
		for (String path : changes)
		{
			collectAffected(path, affected);
		}
		for (DependencyListener listener : listenersFor(affected))
		{
			listener.changed(affected);
		}
	}

	// adds every registered path that is a parent or a child of the given one
	private void collectAffected(String child, Set<String> affected)
	{
		affected.add(child);

		for (Set<String> subjects : this.pathsByListener.values())
		{
			for (String subject : subjects)
			{
				if (isChildPath(child, subject))
				{
					// Registered path lies under the changed one, e.g. changed "a" and registered
					// "a.b".
					affected.add(subject);
				}
				else if (isChildPath(subject, child))
				{
					// Registered path is an ancestor of the changed one, e.g. registered "a" and
					// changed "a.b".
					affected.add(subject);
				}
			}
		}
	}

	// path segments are separated by '.'
	private boolean isChildPath(String subject, String path)
	{
		// True only when path is subject followed by '.' and more. Example: subject "a.b" and path
		// "a.b.c" give length 3, charAt(3) is '.', and the prefix matches, so true; path "a.bc"
		// has 'c' at index 3, so false; equal strings fail the length test.
		int subjectLength = subject.length();

		if (path.length() <= subjectLength)
		{
			return false;
		}
		Character separator = Character.valueOf(path.charAt(subjectLength));

		if (separator.charValue() != '.')
		{
			return false;
		}
		return path.startsWith(subject);
	}

	private Collection<DependencyListener> listenersFor(Set<String> changes)
	{
		Collection<DependencyListener> result = new ArrayList<>(this.listeners.size());

		for (DependencyListener listener : this.listeners)
		{
			Set<String> dependencies = this.pathsByListener.get(listener);
			for (String child : dependencies)
			{
				if (changes.contains(child))
				{
					result.add(listener);
					// One matching dependency is enough; the break keeps a listener from being
					// added, and so notified, more than once per change.
					break;
				}
			}
		}
		return result;
	}
}
