/*
 * Passes another reader's stream through WrappedStream. length counts the wrapped bytes by reading
 * everything, instead of asking the source.
 */
package norterex;

import java.io.InputStream;

class WrappedSource implements ContentReader {
	private final ContentReader source;

	public WrappedSource(ContentReader source) {
		this.source=source;
	}

	@Override
	public long length() {
		return (Long) this.source.read((in) -> {
			return Long.valueOf(FileList.countBytes(new WrappedStream(in)));
		});
	}

	@Override
	public Object read(StreamConsumer consumer) {
		return this.source.read((in) -> {
			return consumer.consume(new WrappedStream(in));
		});
	}
}
