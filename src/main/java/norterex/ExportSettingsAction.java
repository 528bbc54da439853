/*
 * perform asks for a target file through an SWT save dialog. export then walks the settings root,
 * stores each regular file under its root-relative path, and adds the graph settings as JSON.
 * Success and failure are each reported in a dialog over the window's shell.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/**
 * Export Settings: writes the files of the settings directory and the window's log settings
 * (repository-settings.json) into a zip file the user chooses.
 */
final class ExportSettingsAction extends ActionBase {
	private final GraphSettings settings;
	private final AppLocations locations;
	private final EdtContext edtContext;

	ExportSettingsAction(@NotNull GraphSettings settings, @NotNull AppLocations locations, @NotNull EdtContext edtContext) {
		super("Export Settings...");
		this.settings = settings;
		this.locations = locations;
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		FileDialog dialog = new FileDialog(edtContext.getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] {"*.zip"});
		dialog.setFileName("settings.zip");
		dialog.setOverwrite(true);
		String target = dialog.open();
		// A cancelled dialog returns null, and nothing is written.
		if (target == null) {
			return;
		}
		try {
			export(locations.getSettingsRoot().toPath(), new File(target));
			Dialogs.showMessage(getText(), "The settings have been exported to '" + target + "'.", null, false, edtContext.getShell());
		}
		catch (IOException | SettingsException ex) {
			Dialogs.showError(getText(), "The settings can't be exported.", ex.getMessage(), false, edtContext.getShell());
		}
	}

	void export(@NotNull Path root, @NotNull File target) throws IOException, SettingsException {
		List<Path> files;
		// The file list is collected first, and the walk stream is closed before the zip is
		// opened.
		try (Stream<Path> walk = Files.walk(root)) {
			// Only the lock and port files directly in the root are skipped; files with those
			// names in subdirectories are kept.
			files = walk.filter(Files::isRegularFile).filter(file -> !file.equals(root.resolve("norterex.lock")) && !file.equals(root.resolve("norterex.port"))).collect(Collectors.toList());
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
			for (Path file : files) {
				// Backslashes become slashes, so logs\app.log on Windows is stored as
				// logs/app.log, the forward-slash form that zip entry names use.
				zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace('\\', '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
			// Added last, after every copied file, as a separate entry at the top level of the
			// zip.
			zip.putNextEntry(new ZipEntry("repository-settings.json"));
			zip.write(new JSONObject(SettingsWriter.toNode(settings)).toJSONString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
	}
}
