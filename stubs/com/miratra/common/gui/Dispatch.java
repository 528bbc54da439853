// Stands in for the maker's com.miratra.common.gui library: runs work on the SWT display thread.
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public final class Dispatch {
	/** Work whose result is wanted back on the calling thread. */
	public interface Evaluable {
		Object start();
	}

	private static final Dispatch INSTANCE = new Dispatch();
	private static final Fonts FONTS = new Fonts(null);
	private Object edtContext;

	public static Dispatch getInstance() {
		return INSTANCE;
	}

	public static Fonts getFonts() {
		return FONTS;
	}

	/** The dialog context the application registered with setEdtContext. */
	@SuppressWarnings("unchecked")
	public <T> T getEdtContext() {
		return (T) edtContext;
	}

	public void setEdtContext(Object edtContext) {
		this.edtContext = edtContext;
	}

	static Display display() {
		return Display.getDefault();
	}

	static boolean isUiThread() {
		return Display.getCurrent() != null;
	}

	public static void checkUiThread() {
		if (!isUiThread())
			throw new IllegalStateException("must be called on the UI thread");
	}

	public static void checkEdt() {
		checkUiThread();
	}

	public static void checkThread() {
		checkUiThread();
	}

	public static void assertUiThread() {
		checkUiThread();
	}

	public static void checkNotEdt() {
		if (isUiThread())
			throw new IllegalStateException("must not be called on the UI thread");
	}

	static boolean isGone(Object context) {
		return context instanceof Widget && ((Widget) context).isDisposed()
				|| context instanceof Disposable && ((Disposable) context).isDisposed();
	}

	public static void invokeLater(Runnable runnable) {
		display().asyncExec(runnable);
	}

	public static void runAsync(Runnable runnable) {
		display().asyncExec(runnable);
	}

	public static void runAsync(Runnable runnable, Object context) {
		runLater(runnable, context);
	}

	public static void runLater(Runnable runnable, Object context) {
		display().asyncExec(() -> {
			if (!isGone(context))
				runnable.run();
		});
	}

	public static void asyncExec(Runnable runnable, Display display) {
		display.asyncExec(runnable);
	}

	/** Runs on the UI thread and waits for it, unless the context is disposed by then (JumpToAction reads the result after). */
	public static void runInUiUnlessDisposed(Runnable runnable, Object context) {
		runSync(runnable, context);
	}

	public static void runInUi(Runnable runnable) {
		if (isUiThread())
			runnable.run();
		else
			display().syncExec(runnable);
	}

	public static void runSync(Runnable runnable, Object context) {
		runInUi(() -> {
			if (!isGone(context))
				runnable.run();
		});
	}

	public static Object evaluateSync(Evaluable evaluable, Object context) {
		Object[] result = new Object[1];
		runSync(() -> result[0] = evaluable.start(), context);
		return result[0];
	}

	public static Object computeInUi(Evaluable evaluable, Object context) {
		return evaluateSync(evaluable, context);
	}
}
