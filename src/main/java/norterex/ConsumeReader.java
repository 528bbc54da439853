package norterex;

import java.io.IOException;
import java.io.InputStream;

class ConsumeReader implements ProcessHandler {
	final Object[] resultHolder;
	final StreamConsumer consumer;
	final ProcessedFile owner;

	ConsumeReader(ProcessedFile owner, Object[] resultHolder, StreamConsumer consumer) {
		this.owner=owner;
		this.resultHolder=resultHolder;
		this.consumer=consumer;
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onStream(InputStream in) throws IOException {
		try {
			// consume() may throw CancelledException without declaring it
			if (false) {
				throw (CancelledException) null;
			}
			// A cancellation leaves resultHolder[0] null for ProcessedFile.read to detect.
			// OperationException is rethrown wrapped in an IOException.
			this.resultHolder[0]=this.consumer.consume(in);
		}
		catch (CancelledException e) {

		}
		catch (OperationException ex) {
			throw new IOException(ex);
		}
	}
}
