/*
 * Wraps a 16-byte digest, asserting the length when created. It keeps the caller's array as is, so
 * later writes to that array show through. equal compares contents, and neither argument may be
 * null.
 */
package norterex;

import java.util.Arrays;

public class Digest16 {
	public static final Digest16 zeroDigest;
	private final byte[] bytes;

	public static Digest16 of(byte[] bytes) {
		return new Digest16(bytes);
	}

	public static boolean equal(Digest16 first, Digest16 second) {
		return Arrays.equals(first.bytes, second.bytes);
	}

	private Digest16(byte[] bytes) {
		Assertions.assertTrue(bytes.length == 16);
		this.bytes=bytes;
	}

	byte[] getBytes() {
		return this.bytes;
	}

	static {
		zeroDigest=new Digest16(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
	}
}
