package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * The global Git configuration file as the Git config page edits it, with the tool variables its
 * values may use. Edits are written when the holder is released.
 */
public final class PageLoader {
	private final File file;
	private String text;
	private boolean modified;
	private ToolEnvironmentSource environmentSource;

	public PageLoader(@NotNull File file) {
		this.file = file;
	}

	public @NotNull String getText() {
		if (text == null) {
			try {
				text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
			}
			catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return text;
	}

	public void setText(@NotNull String text) {
		modified |= !text.equals(getText());
		this.text = text;
	}

	public ToolEnvironmentSource getEnvironmentSource() {
		return environmentSource;
	}

	public void setEnvironmentSource(@NotNull ToolEnvironmentSource environmentSource) {
		this.environmentSource = environmentSource;
	}

	/** Binds the file for editing: it is read afresh, and written on release if it was changed. */
	public @NotNull ModelHolder holder() {
		text = null;
		modified = false;
		return new ModelHolder(this, () -> {
			if (modified) {
				try {
					Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
				}
				catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				modified = false;
			}
		});
	}
}
