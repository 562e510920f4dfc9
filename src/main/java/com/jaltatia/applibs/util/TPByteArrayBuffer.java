/*
 * Implements TPByteArray over a single ByteBuffer, which is heap-allocated, wraps a caller array,
 * or is obtained from AppLibs.allocByteBuffer for a native address and capacity. The put methods
 * write at the current position and return the number of bytes written. convertToReadBuffer flips
 * the buffer, so the get methods then read the written bytes back from the start. Reads and writes
 * share one position, which seek, advance and flush (a rewind to zero) also move.
 */
package com.jaltatia.applibs.util;

import com.jaltatia.applibs.AppLibs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class TPByteArrayBuffer implements TPByteArray {
    private final ByteBuffer mBuffer;

    public TPByteArrayBuffer(int size) {
        mBuffer = ByteBuffer.allocate(size);
    }

    public TPByteArrayBuffer(byte[] array) {
        mBuffer = ByteBuffer.wrap(array);
    }

    public TPByteArrayBuffer(long address, int capacity) {
        mBuffer = AppLibs.allocByteBuffer(address, capacity);
    }

    /**
     * Moves the position forward without reading; the target must stay within the limit or
     * Buffer.position throws IllegalArgumentException. Buffer methods are called through a Buffer
     * cast so the base-class signature is used rather than the ByteBuffer overrides added in Java
     * 9.
     */
    @Override
    public void advance(int incount) {
        ((Buffer) mBuffer).position(mBuffer.position() + incount);
    }

    @Override
    public void convertToReadBuffer() {
        ((Buffer) mBuffer).flip();
    }

    @Override
    @Deprecated
    public long curBufferPos() {
        return 0;
    }

    @Override
    public int curPos() {
        return mBuffer.position();
    }

    @Override
    public void flush() {
        ((Buffer) mBuffer).rewind();
    }

    @Override
    public byte getByte() {
        return mBuffer.get();
    }

    public ByteBuffer getByteBuffer() {
        return mBuffer;
    }

    /**
     * Copies exactly count bytes by narrowing the limit for the put and restoring it after; for
     * example, position 10 and count 4 set the limit to 14, so put copies bytes 10 to 13 and
     * leaves the position at 14.
     */
    @Override
    public ByteBuffer getBytes(ByteBuffer buffer, int count) {
        // temporally adjust for extraction of this length
        int allowedLimit = mBuffer.limit();
        ((Buffer) mBuffer).limit(mBuffer.position() + count);

        buffer.put(mBuffer);

        // restore the allowed limit
        ((Buffer) mBuffer).limit(allowedLimit);
        return buffer;
    }

    @Override
    public double getDouble() {
        return mBuffer.getDouble();
    }

    @Override
    public int getInt() {
        return mBuffer.getInt();
    }

    @Override
    public long getLong() {
        return mBuffer.getLong();
    }

    /**
     * strlen counts the terminator, so for bytes 'a', 'b', 0 it returns 3 and the string is built
     * from the first two; when no zero byte remains, null is returned and the position is left
     * where it was.
     */
    @Override
    public String getString() {
        // convert it into string and return the remaining string
        int strCharCount = strlen(mBuffer);
        if (strCharCount < 0) {
            return null;
        }
        byte[] bytes = new byte[strCharCount];
        mBuffer.get(bytes);
        // The terminator is consumed but not part of the string.
        return new String(bytes, 0, strCharCount - 1, StandardCharsets.UTF_8);
    }

    @Override
    public int length() {
        return mBuffer.remaining();
    }

    @Override
    public int putByte(byte value) {
        mBuffer.put(value);
        return 1;
    }

    /**
     * The size is taken before put, because put advances the source buffer to its limit and leaves
     * nothing remaining.
     */
    @Override
    public int putBytes(ByteBuffer buffer) {
        int bufferSize = buffer.remaining();
        mBuffer.put(buffer);
        return bufferSize;
    }

    @Override
    public int putDouble(double value) {
        mBuffer.putDouble(value);
        return 8;
    }

    @Override
    public int putInt(int value) {
        mBuffer.putInt(value);
        return 4;
    }

    @Override
    public int putLong(long value) {
        mBuffer.putLong(value);
        return 8;
    }

    /**
     * No terminating zero is written, so getString can read this text back only if a zero byte is
     * put after it.
     */
    @Override
    public int putString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        mBuffer.put(bytes);
        return bytes.length;
    }

    @Override
    public void seek(int position) {
        ((Buffer) mBuffer).position(position);
    }

    @Override
    public int size() {
        return mBuffer.capacity();
    }

    /**
     * Measured against capacity, not the limit, so after convertToReadBuffer this can differ from
     * the readable count that length reports.
     */
    @Override
    public int spaceAvailable() {
        return mBuffer.capacity() - mBuffer.position();
    }

    // Number of bytes up to and including the terminating zero, or -1 if there is none.
    private static int strlen(ByteBuffer buffer) {
        int pos = buffer.position();
        int length;

        while (true) {
            if (!buffer.hasRemaining()) {
                length = -1;
                break;
            }
            if (buffer.get() == 0) {
                length = buffer.position() - pos;
                break;
            }
        }

        ((Buffer) buffer).position(pos);

        return length;
    }
}
