package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The notices shown in the main window. A notice removed permanently is remembered in
 * notifications.xml and not shown again.
 */
public final class NoticeList implements NoticeCenter, ProblemRegistry {
	private final SettingsContext.XmlStore store;
	private final List<ProblemHandle> notices = new ArrayList<>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	private NoticeList( @NotNull SettingsContext.XmlStore store ) {
		this.store = store;
	}

	@NotNull
	public static NoticeList create( @NotNull SettingsContext.XmlStore store ) {
		return new NoticeList( store );
	}

	@Override
	public void addNotice( @NotNull ProblemHandle notice ) {
		add( notice );
	}

	@Override
	public void report( @NotNull ProblemHandle problem ) {
		add( problem );
	}

	@Override
	public void add( @NotNull ProblemHandle notice ) {
		synchronized( this ) {
			if( store.getBoolean( "dismissed." + notice.getId(), false ) ) {
				return;
			}
			notices.removeIf( existing -> existing.getId().equals( notice.getId() ) );
			notices.add( notice );
		}
		fireChanged();
	}

	@Override
	public void remove( @NotNull ProblemHandle notice, boolean permanently ) {
		synchronized( this ) {
			notices.remove( notice );
			if( permanently ) {
				store.setProperty( "dismissed." + notice.getId(), "true" );
			}
		}
		fireChanged();
	}

	@Override
	@NotNull
	public synchronized List<ProblemHandle> getNotices() {
		return new ArrayList<>( notices );
	}

	@Override
	public void addListener( @NotNull Runnable listener ) {
		listeners.add( listener );
	}

	private void fireChanged() {
		for( Runnable listener : listeners ) {
			listener.run();
		}
	}
}
