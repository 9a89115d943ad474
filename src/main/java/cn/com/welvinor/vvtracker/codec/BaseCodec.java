package cn.com.welvinor.vvtracker.codec;

/**
 * Base class for codecs that write into a growable buffer held by a
 * {@link DecodeState}.
 */
public abstract class BaseCodec {

    /**
     * Always 0; no constructor here sets any other value.
     */
    protected final int state;
    private final int lineLength;

    /**
     * Constructor for {@code BaseCodec}.
     *
     * @param lineLength the line length
     */
    protected BaseCodec(final int lineLength) {
        this.state = 0;
        this.lineLength = lineLength;
    }

    /**
     * Returns the buffer of the context. A missing buffer is created with 8192 bytes;
     * a buffer with fewer than 4 spare bytes is doubled. {@code size} is not used.
     *
     * @param size unused
     * @param context the context to be used
     * @return the buffer
     */
    protected static byte[] ensureBuffer(final int size, final DecodeState context) {
        // The first call allocates 8192 bytes and resets pos and mod to 0.
        if (context.buffer == null) {
            context.buffer = new byte[8192];
            context.pos = 0;
            context.mod = 0;
        } else if (context.buffer.length >= context.pos + 4) {
            return context.buffer;
        } else {
            // The buffer doubles in size, for example from 8192 to 16384. The old contents are
            // copied to the front, and pos and mod keep their values.
            final byte b[] = new byte[context.buffer.length << 1];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }

    /**
     * Returns whether or not the {@code octet} is in the current alphabet.
     *
     * @param octet The value to test
     *
     * @return {@code true} if the value is defined in the current alphabet, {@code false} otherwise.
     */
    protected abstract boolean isAlphabetByte(byte octet);

    /**
     * Tests whether a given byte array contains the pad character '=' or any byte of the alphabet.
     *
     * @param arrayOctet byte array to test
     *
     * @return {@code true} if such a byte is found; {@code false} for a null or empty array
     *         or otherwise
     */
    protected final boolean containsPadding(final byte[] arrayOctet) {
        // A null array returns false; an empty array also ends with false because the loop never
        // runs.
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            if ('=' == element || isAlphabetByte(element)) {
                return true;
            }
        }
        return false;
    }

	// Decodes len bytes of src starting at off into out.
	abstract void decode(byte[] src, int off, int len, DecodeState out);
}
