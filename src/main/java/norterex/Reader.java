package norterex;

import java.io.IOException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Reads an update feed: properties "version", "url" (download) and "date" (release, yyyy-MM-dd).
 */
public interface Reader {
	@NotNull
	Properties read(@NotNull String url) throws IOException;
}
