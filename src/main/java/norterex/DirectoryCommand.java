package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The command line that opens a directory (file manager or terminal); ${dir} stands for the directory.
 */
public final class DirectoryCommand implements Persistable {
	private String command;

	public DirectoryCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public String resolve(String directory) {
		return command.replace("${dir}", directory);
	}

	@Override
	public void saveSettings(@NotNull SettingsWriter writer) {
		writer.writeString("command", command);
	}

	@Override
	public void loadSettings(@NotNull SettingsReader reader) throws SettingsException {
		command = reader.readString("command", command);
	}
}
