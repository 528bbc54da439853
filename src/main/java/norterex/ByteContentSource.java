/*
 * Wraps a byte array and hands it out as is from getBytes, or as a new ByteArrayInputStream from
 * each openStream call, each stream starting at the first byte.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** File content held in memory. */
public final class ByteContentSource {
	private final byte[] data;

	public ByteContentSource(byte[] data) {
		this.data = data;
	}

	public static ByteContentSource create(byte[] data) {
		return new ByteContentSource(data);
	}

	public byte[] getBytes() {
		return data;
	}

	public InputStream openStream() {
		return new ByteArrayInputStream(data);
	}
}
