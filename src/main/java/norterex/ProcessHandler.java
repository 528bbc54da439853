package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handles the standard output of a running process; onClose is called once the process ended.
 */
interface ProcessHandler {
	void onStream(InputStream in) throws IOException;

	void onClose();
}
