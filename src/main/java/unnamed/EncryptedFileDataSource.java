/*
 * Serves the decrypted bytes of a local file to the player's DataSource contract. open() checks
 * the file, wraps it in a CipherInputStream, advances to the requested position and fixes how many
 * bytes may be read. read() hands out at most that many, and close() releases the stream. open()
 * must precede read(), and the inputStream and bytesRemaining fields carry state between these
 * calls. Seeking moves through decrypted output, first with skip() and then by reading and
 * discarding, so the position counts plaintext bytes and the cost grows with the offset.
 */
package unnamed;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Reads a local file through a {@link CipherInputStream} that decrypts it with the given {@link Cipher}.
 */
public class EncryptedFileDataSource implements DataSource {
    public static final TaggedLogger logger = new TaggedLogger(EncryptedFileDataSource.class.getSimpleName());
    /**
     * Shared by every stream this source opens and handed to each CipherInputStream as is, so it
     * must already be initialised for decryption.
     */
    private final Cipher cipher;

    private String filePath;
    /**
     * Set by open() and cleared by close(). read() uses it without a null check, so calling read()
     * before open() or after close() throws NullPointerException.
     */
    private InputStream inputStream;
    /**
     * Bytes still allowed to be read, or -1 when the length is unbounded; read() returns -1 once
     * this reaches 0.
     */
    private long bytesRemaining;
    /**
     * The shown constructor sets this to null, so an open() with an unbounded request returns -1.
     */
    private final Long knownLength;

    public EncryptedFileDataSource(Cipher cipher) {
        this.cipher = cipher;
        this.knownLength = null;
    }

    /**
     * Returns the number of bytes readable from the position, or -1 if unbounded. Missing,
     * unreadable or empty files are rejected before any stream is created, and any IOException is
     * logged and rethrown.
     */
    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        try {
            // The URI's string form is used directly as a file path.
            filePath = dataSpec.uri.toString();
            final File file = new File(filePath);
            if (!file.exists()) {
                throw new FileNotFoundException();
            }
            if (!file.canRead()) {
                throw new IOException("file('" + file.getAbsolutePath() + "').canRead() returned false.");
            }
            final long fileLength = file.length();
            if (fileLength == 0) {
                throw new IOException("file('" + file.getAbsolutePath() + "').length() is 0");
            }

            final FileInputStream fileInputStream = new FileInputStream(file);
            // A stream that reports no available bytes is also treated as an error, in addition to
            // the zero-length check above.
            final int fileAvailable = fileInputStream.available();
            if (fileAvailable == 0) {
                throw new IOException("inputstream on file('" + file.getAbsolutePath() + "').available() returned 0.");
            }
            inputStream = new CipherInputStream(fileInputStream, cipher);

            if (logger.isFineEnabled()) {
                new StringBuilder("open(): inputStream set to: ").append(inputStream)
                        .append(", file.length: ").append(file.length())
                        .append(", inputStream.available(): ").append(inputStream.available())
                        .append(", dataspec.position: ").append(dataSpec.position);
            }

            // Skip to the appropriate offset and set the length.
            long skipRemaining;
            long skippedCumulative = 0;
            // Position 0 needs no skipping. Otherwise the stream is advanced until
            // skippedCumulative equals the position.
            if (dataSpec.position != 0) {
                skipRemaining = inputStream.skip (dataSpec.position);
                skippedCumulative += skipRemaining;
                if (logger.isFineEnabled()) {
                    new StringBuilder("open(): after first skip; inputStream: ").append(inputStream)
                            .append(", file.length: ").append(fileLength)
                            .append(", dataspec.position: ").append(dataSpec.position)
                            .append(", just skipped: ").append(skipRemaining)
                            .append(", skippedCumulative: ").append(skippedCumulative);
                }
                int skipCount = 1;
                // InputStream.skip() may skip fewer bytes than requested, so keep calling it
                // until the position is reached or it stops making progress.
                long calculatedSkipAmount;
                long startTime = System.currentTimeMillis();
                // Loop around skip until skippedCumulative == position
                while (skipRemaining > 0 && skippedCumulative < dataSpec.position) {
                    // Asks only for the bytes still missing: position 5000 after skipping 4096
                    // asks for 904.
                    calculatedSkipAmount = dataSpec.position - skippedCumulative;

                    if (logger.isFineEnabled()) {
                        new StringBuilder("open():  ").append(skipCount)
                                .append(": skippedCumulative: ").append(skippedCumulative)
                                .append(", calling inputStream.skip(").append(calculatedSkipAmount).append(")...");
                    }
                    try {
                        skipRemaining = inputStream.skip (calculatedSkipAmount);
                    }
                    catch (RuntimeException e) {
                        if (logger.isSevereEnabled()) {
                            logger.severe("Exception thrown from inputStream.skip(skipRemaining: " + calculatedSkipAmount + "), " +
                                    "dataspec.position: " + dataSpec.position + ", " +
                                    "skippedCumulative: " + skippedCumulative + ", " +
                                    "dataspec.uri: '" + dataSpec.uri + "'",
                                e
                            );
                        }
                        // Runtime exceptions from skip() are logged with the offsets involved and
                        // rethrown unchanged.
                        throw e;
                    }
                    skippedCumulative += skipRemaining;
                    skipCount++;
                    if (logger.isFineEnabled()) {
                        new StringBuilder("open():  ").append(skipCount).append(": further skipping; inputStream: ")
                                .append(inputStream)
                                .append(", file.length: ").append(fileLength)
                                .append(", dataspec.position: ").append(dataSpec.position)
                                .append(", just skipped: ").append(skipRemaining)
                                .append(", skippedCumulative: ").append(skippedCumulative);
                    }
                }
                // Fall back to reading and discarding the remaining bytes.
                if (skippedCumulative < dataSpec.position) {
                    if (logger.isFineEnabled()) {
                        new StringBuilder("open(): ").append(skipCount).append(" calls to ").append(inputStream)
                                .append(".skip(").append(dataSpec.position).append(") returned skippedCumulative ")
                                .append(skippedCumulative).append(" over ")
                                .append(System.currentTimeMillis() - startTime).append("ms. fileLength: ")
                                .append(fileLength).append(". Skipping the remaining ")
                                .append(dataSpec.position - skippedCumulative).append(" bytes via read()...");
                    }
                    byte[] buf = new byte[102400];
                    // Seeded with 1 so the read loop runs at least once.
                    skipRemaining = 1;
                    while (skipRemaining > 0 && skippedCumulative < dataSpec.position) {
                        // read() a big block
                        long totalLeft = dataSpec.position - skippedCumulative;
                        // Reads at most one buffer at a time. With 150000 bytes left the block is
                        // buf.length (102400); with 900 left it is 900, so the cast to int never
                        // truncates.
                        int blockSize = totalLeft > buf.length ? buf.length : (int) totalLeft;

                        if (logger.isFineEnabled()) {
                            new StringBuilder("open():  ").append(skipCount)
                                    .append(": skippedCumulative: ").append(skippedCumulative)
                                    .append(", calling inputStream.read(").append(totalLeft)
                                    .append(", 0, ").append(blockSize).append(")...");
                        }

                        // The loop stops once read() returns 0 or -1, or once the position is
                        // reached.
                        skipRemaining = inputStream.read(buf, 0, blockSize);
                        skipCount++;
                        skippedCumulative += skipRemaining;

                        if (logger.isFineEnabled()) {
                            new StringBuilder("open():  ").append(skipCount)
                                    .append(": further skipping via read(); inputStream: ").append(inputStream)
                                    .append(", file.length: ").append(fileLength)
                                    .append(", dataspec.position: ").append(dataSpec.position)
                                    .append(", read() just skipped: ").append(skipRemaining)
                                    .append(", skippedCumulative: ").append(skippedCumulative);
                        }
                    }
                }
                // If both skipping and reading fell short, the file ends before the position, so
                // open() fails with EOFException.
                if (skippedCumulative < dataSpec.position) {
                    throw new EOFException("open(): " + skipCount + " calls to " + inputStream +
                            ".skip() and read() returned skippedCumulative " + skippedCumulative + " over " + (System.currentTimeMillis() - startTime) + "ms. " +
                            "fileLength: " + fileLength + ".");
                }
                if (logger.isFineEnabled()) {
                    new StringBuilder("open(): done skipping; dataspec.position: ").append(dataSpec.position)
                            .append(", skippedCumulative: ").append(skippedCumulative)
                            .append(" after ").append(skipCount).append(" calls over ")
                            .append(System.currentTimeMillis() - startTime).append("ms");
                }
            }
            // A DataSpec length of -1 means no length was requested.
            if (dataSpec.length != -1L) {
                // The requested length already counts from the position, so it is used as given.
                bytesRemaining = dataSpec.length;
            }
            else {
                bytesRemaining = (knownLength != null ? knownLength : -1L);
                // Integer.MAX_VALUE is also treated as unbounded and mapped to -1.
                if (bytesRemaining == Integer.MAX_VALUE) {
                    bytesRemaining = -1L;
                }
            }
        }
        catch (IOException e) {
            if (logger.isSevereEnabled()) {
                logger.severe("IOException opening file stream from '" + dataSpec.uri + "'", e);
            }
            throw e;
        }

        return bytesRemaining;
    }

    /**
     * Returns -1 once the bounded length is used up. Otherwise it returns whatever the cipher
     * stream gives for a request capped by bytesRemaining.
     */
    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws IOException {
        int bytesRead = 0;
        if (bytesRemaining == 0) {
            bytesRead = -1;
        }
        else {
            try {
                // With 300 bytes remaining and readLength 4096, only 300 are requested; with -1,
                // readLength is requested as is. Taking the min keeps the value within int range
                // before the cast.
                int bytesRemainingInt = (bytesRemaining != -1L) ? (int) Math.min(bytesRemaining, readLength) : readLength;
                bytesRead = inputStream.read(buffer, offset, bytesRemainingInt);
            }
            catch (IOException e) {
                if (logger.isSevereEnabled()) {
                    logger.severe("IOException reading bytes", e);
                }
                throw e;
            }
            // Only positive reads reduce the count, so a -1 from the stream leaves bytesRemaining
            // unchanged.
            if (bytesRead > 0) {
                if (bytesRemaining != -1L) {
                    bytesRemaining -= bytesRead;
                }
            }
        }
        return bytesRead;
    }

    /**
     * Can be called more than once: the null check skips closing when no stream is open, and close
     * errors are logged but not thrown.
     */
    @Override
    public final void close() {
        filePath = null;
        if (inputStream != null) {
            try {
                inputStream.close();
            }
            catch (IOException e) {
                if (logger.isSevereEnabled()) {
                    logger.severe("IOException closing inputStream", e);
                }
            }
            finally {
                // Cleared even when close() fails, so a later close() does nothing.
                inputStream = null;
            }
        }
    }
}
