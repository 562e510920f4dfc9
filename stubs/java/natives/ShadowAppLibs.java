/*
 * Keeps each native object as Java objects in static maps keyed by a handle from Handles.next. A
 * mutex handle maps to a ReentrantLock and its single Condition. A byte-array handle maps to a
 * ByteBuffer view plus the address where it starts. nativeFinalize drops both entries and frees
 * the block only for arrays made by nativeConstruct, not for attached ones. A handle used after
 * finalize finds no entry and throws NullPointerException. Reads and writes move the ByteBuffer's
 * own position and limit, so running past either end throws the buffer's underflow or overflow
 * exception. nativeUnlock does nothing when the calling thread does not hold the lock, where
 * ReentrantLock itself would throw.
 */
package natives;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-ins for AppLibs' memory and threading helpers: buffers over native memory (AppLibs,
 * TPByteArrayJNI, on NativeMemory) and the mutex with its condition variable that the render
 * threads wait on (TPCondMutexJNI, a Java lock; timed waits count milliseconds).
 */
public final class ShadowAppLibs {
    private ShadowAppLibs() {
    }

    @Implements(className = "com.jaltatia.applibs.AppLibs", isInAndroidSdk = false)
    public static class ShadowAppLibsEntry {
        @Implementation
        protected static ByteBuffer allocByteBuffer(long address, int capacity) {
            return NativeMemory.at(address, capacity);
        }
    }

    @Implements(className = "com.jaltatia.applibs.util.TPCondMutexJNI", isInAndroidSdk = false)
    public static class ShadowTPCondMutexJNI {
        private static final Map<Long, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
        private static final Map<Long, Condition> CONDITIONS = new ConcurrentHashMap<>();

        @Implementation
        protected static long nativeConstruct() {
            long pointer = Handles.next();
            ReentrantLock lock = new ReentrantLock();
            LOCKS.put(pointer, lock);
            CONDITIONS.put(pointer, lock.newCondition());
            return pointer;
        }

        @Implementation
        protected static void nativeFinalize(long pointer) {
            LOCKS.remove(pointer);
            CONDITIONS.remove(pointer);
        }

        @Implementation
        protected static void nativeLock(long pointer) {
            LOCKS.get(pointer).lock();
        }

        @Implementation
        protected static void nativeUnlock(long pointer) {
            ReentrantLock lock = LOCKS.get(pointer);
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }

        @Implementation
        protected static void nativeWait(long pointer) {
            try {
                CONDITIONS.get(pointer).await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Implementation
        protected static void nativeTimedWait(long pointer, long timeout) {
            try {
                CONDITIONS.get(pointer).await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Implementation
        protected static void nativeSafeSignal(long pointer) {
            ReentrantLock lock = LOCKS.get(pointer);
            lock.lock();
            try {
                CONDITIONS.get(pointer).signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

    /** A TPByteArray over NativeMemory: position and limit as a ByteBuffer keeps them. */
    @Implements(className = "com.jaltatia.applibs.util.TPByteArrayJNI", isInAndroidSdk = false)
    public static class ShadowTPByteArrayJNI {
        private static final Map<Long, ByteBuffer> ARRAYS = new ConcurrentHashMap<>();
        private static final Map<Long, Long> STARTS = new ConcurrentHashMap<>();

        private static ByteBuffer array(long pointer) {
            return ARRAYS.get(pointer);
        }

        private static long keep(long start, ByteBuffer buffer) {
            long pointer = Handles.next();
            ARRAYS.put(pointer, buffer);
            STARTS.put(pointer, start);
            return pointer;
        }

        @Implementation
        protected static long nativeConstruct(int size) {
            long start = NativeMemory.allocate(size);
            return keep(start, NativeMemory.at(start, size));
        }

        @Implementation
        protected static long nativeAttach(long bufferPointer, int size) {
            return keep(bufferPointer, NativeMemory.at(bufferPointer, size));
        }

        @Implementation
        protected static void nativeFinalize(long pointer, boolean attached) {
            ARRAYS.remove(pointer);
            Long start = STARTS.remove(pointer);
            if (!attached && start != null) {
                NativeMemory.free(start);
            }
        }

        @Implementation
        protected static long nativeGetBufferPointer(long pointer) {
            return STARTS.get(pointer);
        }

        @Implementation
        protected static long nativeCurBufferPos(long pointer) {
            return STARTS.get(pointer) + array(pointer).position();
        }

        @Implementation
        protected static int nativePutObject(long pointer, long source, int size) {
            array(pointer).put(NativeMemory.at(source, size));
            return size;
        }

        @Implementation
        protected static void nativeAdvance(long pointer, int count) {
            array(pointer).position(array(pointer).position() + count);
        }

        @Implementation
        protected static void nativeConvertToReadBuffer(long pointer) {
            array(pointer).flip();
        }

        @Implementation
        protected static int nativeCurPos(long pointer) {
            return array(pointer).position();
        }

        @Implementation
        protected static void nativeFlush(long pointer) {
            array(pointer).rewind();
        }

        @Implementation
        protected static byte nativeGetByte(long pointer) {
            return array(pointer).get();
        }

        @Implementation
        protected static byte[] nativeGetBytes(long pointer, int count) {
            byte[] bytes = new byte[Math.min(count, array(pointer).remaining())];
            array(pointer).get(bytes);
            return bytes;
        }

        @Implementation
        protected static double nativeGetDouble(long pointer) {
            return array(pointer).getDouble();
        }

        @Implementation
        protected static int nativeGetInt(long pointer) {
            return array(pointer).getInt();
        }

        @Implementation
        protected static long nativeGetLong(long pointer) {
            return array(pointer).getLong();
        }

        /** The text up to the next NUL byte (which is consumed); null when there is none. */
        @Implementation
        protected static String nativeGetString(long pointer) {
            ByteBuffer buffer = array(pointer);
            int start = buffer.position();
            for (int i = start; i < buffer.limit(); i++) {
                if (buffer.get(i) == 0) {
                    byte[] bytes = new byte[i - start];
                    buffer.get(bytes);
                    buffer.get();
                    return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        @Implementation
        protected static int nativeLength(long pointer) {
            return array(pointer).remaining();
        }

        @Implementation
        protected static int nativePutByte(long pointer, byte b) {
            array(pointer).put(b);
            return 1;
        }

        @Implementation
        protected static int nativePutBytes(long pointer, byte[] bytes) {
            array(pointer).put(bytes);
            return bytes.length;
        }

        @Implementation
        protected static int nativePutDouble(long pointer, double d) {
            array(pointer).putDouble(d);
            return 8;
        }

        @Implementation
        protected static int nativePutInt(long pointer, int i) {
            array(pointer).putInt(i);
            return 4;
        }

        @Implementation
        protected static int nativePutLong(long pointer, long l) {
            array(pointer).putLong(l);
            return 8;
        }

        /** The text and a closing NUL byte. */
        @Implementation
        protected static int nativePutString(long pointer, String str) {
            byte[] bytes = str.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            array(pointer).put(bytes).put((byte) 0);
            return bytes.length + 1;
        }

        @Implementation
        protected static void nativeSeek(long pointer, int position) {
            array(pointer).position(position);
        }

        @Implementation
        protected static int nativeSize(long pointer) {
            return array(pointer).capacity();
        }

        @Implementation
        protected static int nativeSpaceAvailable(long pointer) {
            return array(pointer).capacity() - array(pointer).position();
        }
    }
}
