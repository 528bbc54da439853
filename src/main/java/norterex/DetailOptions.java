package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/** The display options for details and date columns: date formats, renderer and context. */
public interface DetailOptions {
	interface DateSettings {
		@NotNull DateFormat getDateFormat();
	}

	@NotNull DateSettings getFormatting();

	@NotNull DateSettings getDateSettings();

	@NotNull DateTextRenderer getFormatter();

	@NotNull DateFormatSet getDateFormats();

	@NotNull DeleteContext getContext();

	/** The display settings of the commit rows (date format). */
	@NotNull SettingsHolder getClock();
}
