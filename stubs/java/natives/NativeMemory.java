package natives;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for native memory: blocks of bytes at made-up addresses, so that an address handed
 * out (a buffer's start, a position inside it) can be read back as a buffer over the same bytes.
 */
final class NativeMemory {
    private static final TreeMap<Long, ByteBuffer> BLOCKS = new TreeMap<>();
    private static long next = 0x10000000L;

    private NativeMemory() {
    }

    /** A new zeroed block of size bytes; its address is buffer.address(). */
    static synchronized long allocate(int size) {
        long address = next;
        next += Math.max(size, 1) + 64;
        BLOCKS.put(address, ByteBuffer.allocateDirect(Math.max(size, 0)).order(ByteOrder.nativeOrder()));
        return address;
    }

    static synchronized void free(long address) {
        BLOCKS.remove(address);
    }

    /** capacity bytes at address, inside a block if one holds them, else a new block there. */
    static synchronized ByteBuffer at(long address, int capacity) {
        Map.Entry<Long, ByteBuffer> block = BLOCKS.floorEntry(address);
        if (block != null && address + capacity <= block.getKey() + block.getValue().capacity()) {
            ByteBuffer whole = block.getValue().duplicate();
            whole.position((int) (address - block.getKey()));
            whole.limit(whole.position() + capacity);
            return whole.slice().order(ByteOrder.nativeOrder());
        }
        ByteBuffer fresh = ByteBuffer.allocateDirect(Math.max(capacity, 0)).order(ByteOrder.nativeOrder());
        BLOCKS.put(address, fresh);
        return fresh.duplicate().order(ByteOrder.nativeOrder());
    }
}
