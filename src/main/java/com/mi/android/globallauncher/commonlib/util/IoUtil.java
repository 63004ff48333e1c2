/*
 * Reads an InputStream fully into a byte array, reusing a per-thread read buffer and a pooled
 * ByteArrayOutputStream to cut allocations. Each pool comes from ObjectPools with a factory that
 * creates its object type and can empty one through reset. The static block borrows a StringWriter
 * from its pool once to capture the line separator that PrintWriter writes.
 */
package com.mi.android.globallauncher.commonlib.util;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.SoftReference;

public final class IoUtil {
    /**
     * Each thread keeps its own 4 KB buffer behind a SoftReference, so the garbage collector may
     * reclaim it under memory pressure and readStream then allocates a fresh one.
     */
    private static final ThreadLocal<SoftReference<byte[]>> byteBufferCache = new ThreadLocal<>();
    private static final ThreadLocal<SoftReference<char[]>> charBufferCache = new ThreadLocal<>();
    private static final ObjectPools.Pool<ByteArrayOutputStream> byteStreamPool = ObjectPools.newPool(new ObjectPools.Factory() {
        @Override
        public final Object create() {
            return new ByteArrayOutputStream();
        }

        @Override
        public final void reset(Object obj) {
            ((ByteArrayOutputStream) obj).reset();
        }
    }, 2);
    private static final ObjectPools.Pool<CharArrayWriter> charWriterPool = ObjectPools.newPool(new ObjectPools.Factory() {
        @Override
        public final Object create() {
            return new CharArrayWriter();
        }

        @Override
        public final void reset(Object obj) {
            ((CharArrayWriter) obj).reset();
        }
    }, 2);
    private static final ObjectPools.Pool<StringWriter> stringWriterPool = ObjectPools.newPool(new ObjectPools.Factory() {
        @Override
        public final Object create() {
            return new StringWriter();
        }

        @Override
        public final void reset(Object obj) {
            ((StringWriter) obj).getBuffer().setLength(0);
        }
    }, 2);
    private static final String lineSeparator;

    static {
        // An empty println into a StringWriter records the exact separator PrintWriter emits, "\n"
        // on Android, and the writer goes back to the pool afterwards.
        StringWriter stringWriter = stringWriterPool.acquire();

        PrintWriter printWriter = new PrintWriter(stringWriter);
        printWriter.println();
        printWriter.flush();
        lineSeparator = stringWriter.toString();
        printWriter.close();
        stringWriterPool.release(stringWriter);
    }

    public static byte[] readStream(InputStream inputStream) throws IOException {
        // If read throws, the exception propagates and this stream is not released back to the
        // pool.
        ByteArrayOutputStream byteArrayOutputStream = byteStreamPool.acquire();

        byte[] buffer = null;
        // The cached buffer is null when this thread has none yet or when the garbage collector
        // has cleared the soft reference.
        SoftReference reference = byteBufferCache.get();
        if (reference != null) {
            buffer = (byte[]) reference.get();
        }
        if (buffer == null) {
            buffer = new byte[4096];
            byteBufferCache.set(new SoftReference<>(buffer));
        }
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
        byteArrayOutputStream.flush();
        // toByteArray returns a copy, so the caller's array stays valid after the stream is
        // released and reused.
        byte[] bytes = byteArrayOutputStream.toByteArray();
        byteStreamPool.release(byteArrayOutputStream);
        return bytes;

    }


}
