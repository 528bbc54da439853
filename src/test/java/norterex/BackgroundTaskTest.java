/*
 * Checks the background-task machinery against a live SWT display. Work handed to Tasks.run runs
 * off the display thread, and the EdtAction it returns runs on the display thread with the
 * EdtContext passed in. The Cancel button of the task window stops a running command.
 * BaseCommand.run turns a cancellation into a null result and an OperationException into a
 * CommandFailure. Loading new content into a ContentLoader cancels the load still in progress. The
 * tests that need the display drive its event loop themselves through pumpUntil, because nothing
 * else dispatches events here.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class BackgroundTaskTest {
	private final Display display = Display.getDefault();
	/**
	 * A dynamic proxy stands in for a real window context: addListener answers true, isBusy
	 * answers false and any other call returns null. The code under test therefore sees a context
	 * that accepts listeners and is never busy.
	 */
	private final EdtContext ui = (EdtContext)Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { EdtContext.class },
			( proxy, method, args ) -> method.getName().equals( "addListener" ) ? Boolean.TRUE : method.getName().equals( "isBusy" ) ? Boolean.FALSE : null );

	/**
	 * Runs the display's event loop until the condition holds or five seconds pass. It sleeps 5 ms
	 * whenever no event was waiting, so the loop does not spin. It must run on the display thread,
	 * since SWT's readAndDispatch works only there.
	 */
	private void pumpUntil( BooleanSupplier done ) throws InterruptedException {
		final long end = System.currentTimeMillis() + 5000;
		while( !done.getAsBoolean() && System.currentTimeMillis() < end ) {
			if( !display.readAndDispatch() ) {
				Thread.sleep( 5 );
			}
		}
		// Checks the condition once more after the loop, so a timeout fails the test with "timed
		// out" rather than passing silently.
		assertTrue( done.getAsBoolean(), "timed out" );
	}

	@Test
	void workRunsOffTheDisplayThreadAndItsResultOnIt() throws Exception {
		final AtomicReference<Thread> worker = new AtomicReference<>();
		final AtomicReference<Thread> completion = new AtomicReference<>();
		final AtomicReference<EdtContext> context = new AtomicReference<>();
		// The work records its own thread and returns an action that records the thread and
		// context it is later called with.
		Tasks.run( ( progress, cancelCheck ) -> {
			worker.set( Thread.currentThread() );
			return edtContext -> {
				completion.set( Thread.currentThread() );
				context.set( edtContext );
			};
		}, new MemorySettings(), "Task", false, false, new ErrorHandlerAdapter( ui ), ui );
		// The action is only dispatched by the display, so the loop must be pumped before its
		// thread can be read.
		pumpUntil( () -> completion.get() != null );
		assertNotSame( display.getThread(), worker.get() );
		assertSame( display.getThread(), completion.get() );
		assertSame( ui, context.get() );

		// Reset so that the second wait sees only the action scheduled through
		// ErrorHandlerAdapter.schedule, which must also land on the display thread.
		completion.set( null );
		new ErrorHandlerAdapter( ui ).schedule( edtContext -> completion.set( Thread.currentThread() ) );
		pumpUntil( () -> completion.get() != null );
		assertSame( display.getThread(), completion.get() );
	}

	@Test
	void cancelInTheTaskWindowStopsTheTaskAndNoResultRuns() throws Exception {
		final AtomicBoolean stopped = new AtomicBoolean();
		final AtomicBoolean resultRan = new AtomicBoolean();
		// The command polls its CancelCheck for up to five seconds. It reaches its result only if
		// no cancel arrives, so resultRan stays false exactly when cancelling works.
		Tasks.run( new BaseCommand( new ErrorHandlerAdapter( ui ) ) {
			@Override
			protected EdtAction runCommand( Progress progress, CancelCheck cancelCheck, EdtContext context ) throws OperationException {
				final long end = System.currentTimeMillis() + 5000;
				while( System.currentTimeMillis() < end ) {
					if( cancelCheck.isCancelled() ) {
						stopped.set( true );
						throw new CancelledException();
					}
					Thread.onSpinWait();
				}
				return edtContext -> resultRan.set( true );
			}
		}, new MemorySettings(), "Long task", false, true, new ErrorHandlerAdapter( ui ), ui );
		final AtomicReference<Shell> window = new AtomicReference<>();
		// The task window appears asynchronously; it is found by a title equal to the task name.
		pumpUntil( () -> {
			for( Shell shell : display.getShells() ) {
				if( "Long task".equals( shell.getText() ) ) {
					window.set( shell );
				}
			}
			return window.get() != null;
		} );
		// The click is simulated by sending a Selection event straight to the Cancel button's
		// listeners.
		for( Control child : window.get().getChildren() ) {
			if( child instanceof Button && "Cancel".equals( ((Button)child).getText() ) ) {
				child.notifyListeners( SWT.Selection, new Event() );
			}
		}
		// The window closing marks the end of the task; only after that are stopped and resultRan
		// checked.
		pumpUntil( () -> window.get().isDisposed() );
		assertTrue( stopped.get() );
		assertFalse( resultRan.get() );
	}

	@Test
	void cancelledCommandEndsQuietlyAndFailedOneReportsItsError() {
		final Token token = new ErrorHandlerAdapter( ui );
		final CancelCheck cancelled = () -> true;
		final BaseCommand stopsWhenCancelled = new BaseCommand( token ) {
			@Override
			protected EdtAction runCommand( Progress progress, CancelCheck cancelCheck, EdtContext context ) throws OperationException {
				if( cancelCheck.isCancelled() ) {
					throw new CancelledException();
				}
				return edtContext -> fail( "a cancelled command has no result" );
			}
		};
		// With a check that is always cancelled, the CancelledException does not escape: run
		// returns null, so no action exists to reach fail.
		assertNull( stopsWhenCancelled.run( Progress.NONE, cancelled ) );
		// With CancelCheck.NEVER, run returns the command's own action; it is not executed, so its
		// fail is never reached.
		assertNotNull( stopsWhenCancelled.run( Progress.NONE, CancelCheck.NEVER ) );

		final OperationException error = new OperationException( "broken" );
		final BaseCommand fails = new BaseCommand( token ) {
			@Override
			protected EdtAction runCommand( Progress progress, CancelCheck cancelCheck, EdtContext context ) throws OperationException {
				throw error;
			}
		};
		// The thrown OperationException comes back inside a CommandFailure as the same instance
		// rather than propagating.
		final EdtAction report = fails.run( Progress.NONE, CancelCheck.NEVER );
		assertInstanceOf( CommandFailure.class, report );
		assertSame( error, ((CommandFailure)report).error );
	}

	@Test
	void loadingNewContentCancelsTheRunningLoad() throws Exception {
		final ContentLoader loader = new ContentLoaderImpl( "view" );
		final CountDownLatch started = new CountDownLatch( 1 );
		final CountDownLatch stopped = new CountDownLatch( 1 );
		final AtomicReference<CancelCheck> second = new AtomicReference<>();
		// The first item spins until its own CancelCheck reports cancelled, counting down started
		// on entry and stopped on exit.
		loader.load( item( cancelCheck -> {
			started.countDown();
			while( !cancelCheck.isCancelled() ) {
				Thread.onSpinWait();
			}
			stopped.countDown();
		} ) );
		assertTrue( started.await( 5, TimeUnit.SECONDS ) );
		// Confirms the first load is still running before the second is issued, so the cancel seen
		// next must come from the second load.
		assertEquals( 1, stopped.getCount(), "runs until cancelled" );
		final CountDownLatch secondRan = new CountDownLatch( 1 );
		loader.load( item( cancelCheck -> {
			second.set( cancelCheck );
			secondRan.countDown();
		} ) );
		// The first load can only end if loading the second item cancelled it.
		assertTrue( stopped.await( 5, TimeUnit.SECONDS ) );
		assertTrue( secondRan.await( 5, TimeUnit.SECONDS ) );
		// Starting the new load does not cancel its own check; only the explicit loader.cancel
		// does.
		assertFalse( second.get().isCancelled() );
		loader.cancel();
		assertTrue( second.get().isCancelled() );
	}

	/**
	 * Wraps a CancelCheck consumer as a ContentItem with a fixed title, whose refresh hands its
	 * check to the consumer.
	 */
	private static ContentItem item( java.util.function.Consumer<CancelCheck> work ) {
		return new ContentItem() {
			@Override
			public String getTitle() {
				return "item";
			}

			@Override
			public void refresh( CancelCheck cancelCheck ) {
				work.accept( cancelCheck );
			}
		};
	}
}
