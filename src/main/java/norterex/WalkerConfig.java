package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * How walked commits are read: the repository's mailmap (.mailmap of the working tree and the
 * mailmap.file setting), which maps the names and e-mails commits were made with to the proper
 * ones.
 */
public final class WalkerConfig {
	private static final Pattern ENTRY = Pattern.compile("^\\s*([^<#]*?)\\s*<([^>]*)>\\s*(?:([^<#]*?)\\s*<([^>]*)>)?");

	/** Keyed by lower-case e-mail plus "\n" plus commit name, or by lower-case e-mail alone. */
	private final Map<String, String[]> entries = new HashMap<>();

	@NotNull
	public static WalkerConfig load(@NotNull JGitRepository repository) {
		WalkerConfig config = new WalkerConfig();
		if (!repository.getJGitRepository().isBare()) {
			config.read(new File(repository.getWorkTree(), ".mailmap"));
		}
		String file = repository.getJGitRepository().getConfig().getString("mailmap", null, "file");
		if (file != null) {
			config.read(new File(file));
		}
		return config;
	}

	private void read(File file) {
		if (!file.isFile()) {
			return;
		}
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				Matcher m = ENTRY.matcher(line);
				if (!m.find()) {
					continue;
				}
				String properName = m.group(1).isEmpty() ? null : m.group(1);
				if (m.group(4) == null) {
					entries.put(m.group(2).toLowerCase(Locale.ROOT), new String[]{properName, m.group(2)});
				} else {
					String key = m.group(4).toLowerCase(Locale.ROOT) + (m.group(3).isEmpty() ? "" : "\n" + m.group(3));
					entries.put(key, new String[]{properName, m.group(2)});
				}
			}
		} catch (IOException e) {
			LoggerFactory.getLogger("norterex.log.mailmap").warn("Cannot read " + file + ": " + e.getMessage());
		}
	}

	/** The proper identity for the one a commit was made with. */
	@NotNull
	public PersonIdent map(@NotNull PersonIdent ident) {
		String email = ident.getEmailAddress().toLowerCase(Locale.ROOT);
		String[] entry = entries.get(email + "\n" + ident.getName());
		if (entry == null) {
			entry = entries.get(email);
		}
		if (entry == null) {
			return ident;
		}
		return new PersonIdent(entry[0] != null ? entry[0] : ident.getName(), entry[1] != null && !entry[1].isEmpty() ? entry[1] : ident.getEmailAddress(), ident.getWhenAsInstant(), ident.getZoneId());
	}
}
