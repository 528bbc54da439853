/*
 * Serves an in-memory byte array as a ContentReader, giving each read a fresh stream that starts
 * at the first byte.
 */
package norterex;

import java.io.ByteArrayInputStream;

final class ByteArraySource implements ContentReader {
	final byte[] bytes;

	ByteArraySource(byte[] bytes) {
		this.bytes=bytes;
	}

	@Override
	public long length() {
		return this.bytes.length;
	}

	@Override
	public Object read(StreamConsumer consumer) {
		return consumer.consume(new ByteArrayInputStream(this.bytes));
	}
}
