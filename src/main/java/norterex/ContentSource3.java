package norterex;

/**
 * Content that can be measured, and streamed to a consumer on each read.
 */
interface ContentSource3 {
	long length();

	Object read(StreamConsumer consumer);
}
