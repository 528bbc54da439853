// Stands in for the maker's com.miratra.q.gui library: runs work on the SWT display thread and loads application images.
package com.miratra.q.gui;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import norterex.DialogHandle;
import norterex.EdtContext;
import norterex.NotifierFactory;

public final class Dispatch {
	private static final Dispatch instance = new Dispatch();
	private final Resources resources = new Resources();
	private NotifierFactory edtContext;

	private Dispatch() {
	}

	public static Dispatch getInstance() {
		return instance;
	}

	static Display getDisplay() {
		return Display.getDefault();
	}

	public static boolean isUiThread() {
		return Display.getCurrent() != null;
	}

	public static void assertUiThread() {
		if (!isUiThread()) {
			throw new IllegalStateException("Not on the UI thread: " + Thread.currentThread().getName());
		}
	}

	public static void assertThread() {
		assertUiThread();
	}

	/**
	 * Work on the display may start on any thread while the UI thread runs: the callers move to it
	 * themselves (runOn, callOn), e.g. a Jump To task selecting a commit in the log.
	 */
	public static void checkThread() {
		if (!isUiThread() && !getDisplay().getThread().isAlive()) {
			throw new IllegalStateException("The UI thread has ended: " + Thread.currentThread().getName());
		}
	}

	public static void ensureUiThread() {
		assertUiThread();
	}

	static boolean isDisposed(Object target) {
		return target instanceof Widget && ((Widget)target).isDisposed()
				|| target instanceof Disposable && ((Disposable)target).isDisposed();
	}

	public static void asyncExec(Runnable runnable) {
		getDisplay().asyncExec(runnable);
	}

	/** Runs later on the UI thread, unless target is disposed by then. */
	public static void asyncExec(Runnable runnable, Object target) {
		getDisplay().asyncExec(() -> {
			if (!isDisposed(target)) {
				runnable.run();
			}
		});
	}

	public static void invokeLater(Runnable runnable, Object target) {
		asyncExec(runnable, target);
	}

	public static void runLater(Runnable runnable, Object target) {
		asyncExec(runnable, target);
	}

	/** Runs on the UI thread and waits for it, unless target is disposed. */
	public static void runOn(Runnable runnable, Object target) {
		Runnable guarded = () -> {
			if (!isDisposed(target)) {
				runnable.run();
			}
		};
		if (isUiThread()) {
			guarded.run();
		} else {
			getDisplay().syncExec(guarded);
		}
	}

	public static void invoke(Runnable runnable, Object target) {
		runOn(runnable, target);
	}

	/** Computes the value on the UI thread; null when target is disposed. */
	public static <T> T callOn(Supplier<T> supplier, Object target) {
		Object[] result = new Object[1];
		runOn(() -> result[0] = supplier.get(), target);
		return (T)result[0];
	}

	public static void runDelayed(int millis, Runnable runnable) {
		if (isUiThread()) {
			Display.getCurrent().timerExec(millis, runnable);
		} else {
			getDisplay().asyncExec(() -> Display.getCurrent().timerExec(millis, runnable));
		}
	}

	public static Resources getImageRegistry() {
		return instance.resources;
	}

	public static Resources getResources() {
		return instance.resources;
	}

	/** The context of dialogs that belong to no particular window. */
	public synchronized NotifierFactory getEdtContext() {
		if (edtContext == null) {
			edtContext = new Context(null);
		}
		return edtContext;
	}

	/** A context whose dialogs are parented to the owner's shell, or the active one. */
	public EdtContext createContext(Object owner) {
		return new Context(owner);
	}

	private static final class Context implements NotifierFactory {
		private final Object owner;
		private final Set<DialogHandle> dialogs = new HashSet<>();

		Context(Object owner) {
			this.owner = owner;
		}

		@Override
		public Shell getShell() {
			if (owner instanceof Control) {
				return ((Control)owner).getShell();
			}
			Shell shell = getDisplay().getActiveShell();
			Shell[] shells = getDisplay().getShells();
			return shell != null || shells.length == 0 ? shell : shells[0];
		}

		@Override
		public synchronized boolean isBusy() {
			return !dialogs.isEmpty();
		}

		@Override
		public synchronized boolean addListener(DialogHandle listener) {
			return !isDisposed(owner) && dialogs.add(listener);
		}

		@Override
		public synchronized void removeListener(DialogHandle listener) {
			dialogs.remove(listener);
		}
	}

	/** Images loaded from the class path, and their disabled variants. */
	public static final class Resources {
		private final Map<String, Image> images = new HashMap<>();
		private final Map<Image, Image> disabled = new HashMap<>();

		/**
		 * Loads path + ".png" from the class path. A missing image gives a blank 16x16 placeholder
		 * when useDefault is set, else null.
		 */
		public synchronized Image loadImage(String path, boolean useDefault) {
			Image image = images.get(path);
			if (image != null) {
				return image;
			}
			try (InputStream in = Dispatch.class.getResourceAsStream(path + ".png")) {
				if (in != null) {
					image = new Image(getDisplay(), in);
				}
			} catch (Exception ignored) {
			}
			if (image == null && useDefault) {
				image = new Image(getDisplay(), 16, 16);
			}
			if (image != null) {
				images.put(path, image);
			}
			return image;
		}

		public synchronized Image getDisabledImage(Image image) {
			return disabled.computeIfAbsent(image, i -> new Image(i.getDevice(), i, SWT.IMAGE_DISABLE));
		}
	}
}
