/*
 * Turns an input stream into a result, which the content readers return unchanged.
 */
package norterex;

import java.io.InputStream;

public interface StreamConsumer {
	Object consume(InputStream in);
}
