/*
 * Content with a byte length, read by handing a stream to a consumer.
 */
package norterex;

interface ContentReader {
	long length();

	Object read(StreamConsumer consumer);
}
