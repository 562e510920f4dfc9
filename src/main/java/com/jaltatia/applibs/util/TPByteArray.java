package com.jaltatia.applibs.util;

import java.nio.ByteBuffer;

/**
 * A byte array with a read/write position, as the native engines exchange parameters: values are
 * put one after another and read back in the same order.
 */
public interface TPByteArray {
    void advance(int count);

    /**
     * Makes what was written so far readable from its start.
     */
    void convertToReadBuffer();

    /**
     * The native address of the current position (0 where there is none).
     */
    @Deprecated
    long curBufferPos();

    int curPos();

    /**
     * Goes back to the start.
     */
    void flush();

    byte getByte();

    ByteBuffer getBytes(ByteBuffer buffer, int count);

    double getDouble();

    int getInt();

    long getLong();

    String getString();

    /**
     * How many bytes hold data.
     */
    int length();

    int putByte(byte value);

    int putBytes(ByteBuffer buffer);

    int putDouble(double value);

    int putInt(int value);

    int putLong(long value);

    int putString(String value);

    void seek(int position);

    /**
     * The capacity in bytes.
     */
    int size();

    int spaceAvailable();
}
