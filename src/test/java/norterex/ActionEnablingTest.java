package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ActionEnablingTest {
	private boolean stashes;
	private final List<UpdateListener> listeners = new ArrayList<>();
	private final CurrentEntryProvider provider = proxy( CurrentEntryProvider.class, ( proxy, method, args ) -> {
		switch( method.getName() ) {
		case "addSelectionListener":
			return listeners.add( (UpdateListener)args[0] );
		case "getState":
			return SelectionState.EMPTY;
		case "getStashes":
			return proxy( CurrentEntryProvider.Stashes.class, ( p, m, a ) -> m.getName().equals( "hasStashes" ) ? stashes : null );
		default:
			return null;
		}
	} );

	@SuppressWarnings( "unchecked" )
	private static <T> T proxy( Class<T> type, java.lang.reflect.InvocationHandler handler ) {
		return (T)Proxy.newProxyInstance( ActionEnablingTest.class.getClassLoader(), new Class<?>[] { type }, handler );
	}

	private void selectionChanged( boolean stashes ) {
		this.stashes = stashes;
		listeners.forEach( UpdateListener::updated );
	}

	@Test
	void enabledOnlyWhileTheSelectionFitsAndReevaluatedWhenItChanges() {
		final StashDropAction action = new StashDropAction( provider, proxy( ActionContext.class, ( p, m, a ) -> null ) );
		final List<String> changes = new ArrayList<>();
		action.addPropertyListener( changes::add );
		assertFalse( action.isActionEnabled() );

		selectionChanged( true );
		assertTrue( action.isActionEnabled() );
		assertEquals( List.of( "Enabled" ), changes, "menu items are told to read the state again" );

		selectionChanged( false );
		assertFalse( action.isActionEnabled() );
		assertEquals( 2, changes.size() );

		selectionChanged( true );
		action.setEnabled( false );
		assertFalse( action.isActionEnabled(), "switched off stays off whatever the selection" );
	}

	@Test
	void choosingTheMenuItemRunsTheActionAndDisabledActionsHaveDisabledItems() {
		final Shell shell = new Shell( Display.getDefault() );
		try {
			final List<String> ran = new ArrayList<>();
			final ActionRegistry registry = new ActionRegistry();
			final ActionId fetch = ActionId.of( "fetch" );
			final ActionId push = ActionId.of( "push" );
			registry.createItem( fetch, "Fetch" );
			registry.register( new ActionBase( "Fetch" ) {
				@Override
				protected void runAction() {
					ran.add( "fetch" );
				}
			}, fetch );
			final ActionBase pushAction = new ActionBase( "Push" ) {
				@Override
				protected void runAction() {
					ran.add( "push" );
				}
			};
			pushAction.setEnabled( false );
			registry.register( pushAction, push );
			final MenuDefinition menu = new MenuDefinition( "Repository" );
			menu.add( fetch );
			menu.addSeparator();
			menu.add( push );
			final MenuBar menuBar = new MenuBar();
			menuBar.addMenu( menu );

			final Menu bar = new Menu( shell, SWT.BAR );
			menuBar.fill( bar, registry, null );
			assertEquals( "Repository", bar.getItem( 0 ).getText() );
			final Menu dropDown = bar.getItem( 0 ).getMenu();
			final MenuItem fetchItem = dropDown.getItem( 0 );
			final MenuItem pushItem = dropDown.getItem( 2 );
			assertEquals( "Fetch", fetchItem.getText() );
			assertEquals( "Push", pushItem.getText() );

			dropDown.notifyListeners( SWT.Show, new Event() );
			assertTrue( fetchItem.getEnabled() );
			assertFalse( pushItem.getEnabled() );

			fetchItem.notifyListeners( SWT.Selection, new Event() );
			pushItem.notifyListeners( SWT.Selection, new Event() );
			assertEquals( List.of( "fetch" ), ran );

			pushAction.setEnabled( true );
			dropDown.notifyListeners( SWT.Show, new Event() );
			assertTrue( pushItem.getEnabled() );
			pushItem.notifyListeners( SWT.Selection, new Event() );
			assertEquals( List.of( "fetch", "push" ), ran );
		}
		finally {
			shell.dispose();
		}
	}
}
