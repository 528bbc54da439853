package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the settings folder of the newest previous version into the folder of a new version
 * that has none yet. It runs before the settings queue writes anything into the new folder.
 */
final class SettingsUpgrader {
	private final GitSettings settings;

	SettingsUpgrader(@NotNull GitSettings settings) {
		this.settings = settings;
	}

	/** Waits delay ms for the previous version to exit first. */
	void upgrade(@NotNull File stateDir, int delay, @NotNull String newClientId, @NotNull StatusSink progress) throws ScanException, UpgradeException {
		final File target = new File(stateDir, newClientId);
		if (target.exists()) {
			return;
		}
		final File[] candidates = stateDir.listFiles(File::isDirectory);
		if (candidates == null) {
			throw new ScanException(new IOException("Can't read " + stateDir));
		}
		File source = null;
		for (File candidate : candidates) {
			if (source == null || candidate.lastModified() > source.lastModified()) {
				source = candidate;
			}
		}
		if (source == null) {
			return;
		}
		progress.report("Waiting for the previous version to exit...");
		try {
			Thread.sleep(delay);
		}
		catch (InterruptedException exc) {
			throw new ScanException(exc);
		}
		progress.report("Copying the settings of " + source.getName() + "...");
		try {
			copy(source, target);
		}
		catch (IOException exc) {
			FileList.deleteRecursively(target);
			throw new UpgradeException("The settings of " + source.getName() + " could not be taken over.", exc.toString());
		}
	}

	private static void copy(File source, File target) throws IOException {
		Files.createDirectories(target.toPath());
		for (File file : FileList.listAll(source)) {
			if (file.isDirectory()) {
				copy(file, new File(target, file.getName()));
			}
			else {
				Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}
}
