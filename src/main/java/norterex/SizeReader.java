/*
 * Process handler that counts every byte of the output stream into sizeHolder[0], which
 * ProcessedFile.length returns.
 */
package norterex;

import java.io.InputStream;

class SizeReader implements ProcessHandler {
	final long[] sizeHolder;
	final ProcessedFile owner;

	SizeReader(ProcessedFile owner, long[] sizeHolder) {
		this.owner=owner;
		this.sizeHolder=sizeHolder;
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onStream(InputStream in) {
		long n=FileList.countBytes(in);

		sizeHolder[0]=n;
	}
}
