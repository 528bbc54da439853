/*
 * Computes Git blob ids for working-tree content after normalising it as its attributes ask.
 * process decides from the text attribute, the auto-text flag and keyword collapsing whether to
 * pass the reader through, convert line endings, collapse keywords, or do both, and then hands the
 * resulting stream to a consumer. computeId plugs hashStream in as that consumer. Content of at
 * most 65536 bytes, or any content that needs keyword collapsing, is handled in memory, while
 * larger content is streamed. One digest and one buffer are shared by all methods of an instance,
 * so an instance must not serve overlapping calls.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectStream;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BlobIdComputer {
    private static final Logger2 logger = LoggerFactory.getLogger("norterex.status.index");
    private static final byte[] BLOB_HEADER = Constants.encodedTypeString(Constants.OBJ_BLOB);
    private static final byte[] DIGITS = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
    /**
     * Reset at the start of each hashStream, so its state only lives within one call.
     */
    private final MessageDigest digest;

    @NotNull
    private final byte[] buffer;
    /**
     * When true, process treats content with no text attribute as if it had one, so it goes
     * through the conversion branch.
     */
    private final boolean autoText;
    private final Repository repository;

    public BlobIdComputer(Repository repository, boolean autoText) {
        this.repository = repository;
        this.digest = Constants.newMessageDigest();
        this.buffer = new byte[8092];
        this.autoText = autoText;
    }

    public boolean isAutoText() {
        return this.autoText;
    }

    /**
     * Runs process with hashStream as the consumer, passing id on for the stored-object
     * carriage-return check. An IOException is logged and gives null, as does a source with no
     * reader.
     */
    @Nullable
    public ObjectId computeId(@NotNull final BlobSource source, @NotNull ObjectId id, @NotNull final Condition condition) {
        try {
            return (ObjectId)this.process(source, id, condition, (stream, size) -> {
                return BlobIdComputer.this.hashStream(stream, size, condition);
            });
        } catch (IOException exc) {
            logger.d(exc.getMessage(), exc);
            return null;
        }
    }

    /**
     * Hashes the reader's raw content with no attribute handling. The length is taken before
     * reading so that hashStream can compare it with the bytes actually read.
     */
    @Nullable
    public ObjectId computeIdFromReader(@NotNull final ContentReader reader, @NotNull final Condition condition) {
        try {
            // length() and read() may throw IOException without declaring it
            if (false) throw new IOException();
            final long length = reader.length();
            return (ObjectId)reader.read((input) -> {
                return this.hashStream(input, length, condition);
            });
        } catch (IOException exc) {
            logger.d(exc.getMessage(), exc);
            return null;
        }
    }

    // Streams the content to the consumer, converting line endings and collapsing keywords where the attributes ask for it.
    @Nullable
    Object process(@NotNull BlobSource source, @Nullable ObjectId objectId, @NotNull Condition condition, @NotNull final BlobContentConsumer consumer) throws IOException {
        TextAttribute textAttribute = source.getTextAttribute();
        boolean shouldCollapseKeywords = source.shouldCollapseKeywords();
        ContentReader reader = source.getReader();
        // A source whose file is gone yields null rather than an id.
        if (reader == null) {
            logger.d("No more reader for " + source);
            return null;
        } else if ((textAttribute != null || this.autoText)
                   && textAttribute != TextAttribute.FALSE
                   || shouldCollapseKeywords) {
            // This branch is reached when collapsing keywords, or when the text attribute is not
            // FALSE and is either set or supplied by autoText. For example, a null attribute with
            // autoText false and no collapsing skips to the plain pass-through. Only TRUE marks
            // content as text outright; other values rely on the checks below.
            boolean textCanBeTruncated = textAttribute == TextAttribute.TRUE;
            final long readerLength = reader.length();
            // Small content, and any content that needs collapsing, is read whole into memory
            // because collapseKeywords works on a byte array.
            if (readerLength <= 65536L || shouldCollapseKeywords) {
                ByteBuffer buffer = (ByteBuffer)reader.read((input) -> {
                    try {
                        return org.eclipse.jgit.util.IO.readWholeStream(input, (int) readerLength);
                    } catch (IOException exc) {
                        throw sneakyThrow(exc);
                    }
                });
                byte[] bytes = buffer.array();
                int count = buffer.limit();
                // Content not marked TRUE counts as text only if RawText finds no binary bytes
                // and, when an object id is given, the stored object holds no carriage return.
                if (!textCanBeTruncated && !RawText.isBinary(bytes, count) && (objectId == null || !this.isBinaryObject(objectId, condition))) {
                    textCanBeTruncated = true;
                }

                if (textCanBeTruncated) {
                    // Line endings are converted by reading the bytes back through
                    // FilteringInputStream; the buffer's limit gives the new count.
                    ByteBuffer buf = this.convertLineEndings(bytes, count);
                    bytes = buf.array();
                    count = buf.limit();
                }

                // Collapsing runs after line-ending conversion, and count becomes the collapsed
                // array's length.
                if (shouldCollapseKeywords) {
                    bytes = this.collapseKeywords(bytes);
                    count = bytes.length;
                }

                // The consumer sees only the first count bytes, with that same count as the
                // length.
                return consumer.consume(new ByteArrayInputStream(bytes, 0, count), (long)count);
            } else {
                // In this path the reader is read once for the binary check and again for the
                // consumer.
                if (!textCanBeTruncated && !this.isBinary(reader) && (objectId == null || !this.isBinaryObject(objectId, condition))) {
                    textCanBeTruncated = true;
                }

                if (textCanBeTruncated) {
                    // Text content is read through WrappedSource, and the length passed on is
                    // taken from that wrapper rather than from the original reader.
                    reader = new WrappedSource(reader);
                }

                final long length = reader.length();
                return reader.read((input) -> {
                    return consumer.consume(input, length);
                });
            }
        } else {
            // Content outside the conversion branch goes to the consumer as it is.
            long length = reader.length();
            return reader.read((input) -> {
                return consumer.consume(input, length);
            });
        }
    }

    // Computes the blob id over "blob <length>\0" and the content; yields the zero id if the content length differs.
    public ObjectId hashStream(InputStream input, long length, Condition condition) {
        try {
            // Reset first so that an earlier call, including one aborted by an exception, leaves
            // no bytes in the digest.
            this.digest.reset();
            this.digest.update(BLOB_HEADER);
            this.digest.update((byte)32);
            long l = length;
            // A zero length writes one byte directly. Otherwise the length's digits are written
            // backward into the buffer tail, least significant first, so they read in normal
            // order; for example, length 305 fills the last three slots and leaves ptr at 8089.
            if (l == 0L) {
                this.digest.update((byte)48);
            } else {
                int ptr = this.buffer.length;

                try {
                    do {
                        this.buffer[--ptr] = DIGITS[(int)(l % 10L)];
                        l /= 10L;
                    } while(l > 0L);
                } catch (ArrayIndexOutOfBoundsException exc) {
                    String debugMessage = length + " " + l + " " + ptr;
                    throw new BlobHashException(debugMessage);
                }

                this.digest.update(this.buffer, ptr, this.buffer.length - ptr);
            }

            this.digest.update((byte)0);
            // l is reused from here on as the count of content bytes read.
            l = 0L;

            while(true) {
                int n = input.read(this.buffer);
                if (n <= 0) {
                    // A count that differs from the declared length yields the zero id instead of
                    // a hash; for example, length 10 with 8 bytes read.
                    if (l != length) {
                        return ObjectId.zeroId();
                    }

                    ObjectId id = ObjectId.fromRaw(this.digest.digest());
                    return id;
                }

                this.digest.update(this.buffer, 0, n);
                l += (long)n;
                // Cancellation is checked after each chunk and raised as a CancelledException
                // without being declared.
                if (condition.isCancelled()) {
                    throw sneakyThrow(new CancelledException());
                }
            }
        } catch (IOException ioException) {
            // Read failures leave unchecked through sneakyThrow, so an IOException still reaches
            // computeId's catch by way of process.
            throw sneakyThrow(ioException);
        }
    }

    /**
     * Applies RawText's binary heuristic to the reader's stream; an IOException leaves the lambda
     * through sneakyThrow.
     */
    private boolean isBinary(@NotNull ContentReader reader) throws IOException {
        return (Boolean)reader.read((input) -> {
            try {
                return RawText.isBinary(input);
            } catch (IOException exc) {
                throw sneakyThrow(exc);
            }
        });
    }

    /**
     * Runs the bytes through FilteringInputStream and reads the result whole, using count as the
     * size hint.
     */
    private ByteBuffer convertLineEndings(byte[] bytes, int count) throws IOException {
        return org.eclipse.jgit.util.IO.readWholeStream(this.wrapStream(new ByteArrayInputStream(bytes)), count);
    }

    // Collapses expanded $Id...$ keywords back to $Id$.
    private byte[] collapseKeywords(byte[] bytes) {
        // Each byte is copied first. When the last three copied bytes open a keyword, the scan
        // finds the next '$' later in the content and writes only that byte, skipping the
        // expansion. For example, "$Id: abc $" becomes "$Id$", while an opener with no later '$'
        // is left as it is.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int j = 0;

        for(int n = bytes.length; j < n; ++j) {
            out.write(bytes[j]);
            if (j >= 2 && bytes[j - 2] == 36 && bytes[j - 1] == 73 && bytes[j] == 100) {
                int j2 = j;

                for(int p = n; j2 < p && bytes[j2] != 36; ++j2) {
                }

                if (j2 != n) {
                    out.write(36);
                    j = j2;
                }
            }
        }

        return out.toByteArray();
    }

    // Returns whether the stored object contains a carriage return.
    private boolean isBinaryObject(ObjectId objectId, Condition condition) {
        // Scans the stored object chunk by chunk and stops at the first carriage return. Reaching
        // the end of the data, a missing loader, or a large-object or IO failure gives false.
        try {
            ObjectLoader loader = this.repository.open(objectId);
            if (loader == null) {
                return false;
            } else {
                ObjectStream stream = loader.openStream();
                Throwable throwable = null;

                try {
                    int n;
                    do {
                        if ((n = stream.read(this.buffer)) <= 0) {
                            return false;
                        }

                        for(int j = 0; j < n; ++j) {
                            if (this.buffer[j] == 13) {
                                return true;
                            }
                        }
                    } while(!condition.isCancelled());

                    // Reached only when the condition is cancelled between chunks.
                    throw sneakyThrow(new CancelledException());
                } catch (Throwable e) {
                    // The failure is recorded so the finally block adds any close failure to it as
                    // a suppressed exception instead of replacing it.
                    throwable = e;
                    throw e;
                } finally {
                    if (stream != null) {
                        if (throwable != null) {
                            try {
                                stream.close();
                            } catch (Throwable closeException) {
                                throwable.addSuppressed(closeException);
                            }
                        } else {
                            stream.close();
                        }
                    }
                }
            }
        } catch (LargeObjectException exc) {
            logger.d(exc);
        } catch (IOException exc) {
            logger.d(exc);
        }

        return false;
    }

    private InputStream wrapStream(InputStream stream) {
        return new FilteringInputStream(stream);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }
}
