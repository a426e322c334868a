/*
 * Reads the same frame layout ProbeRecordFile writes, with the same magic, limits and CRC rules,
 * but never writes and keeps no sequence. doRead checks the size through fstat and reads the whole
 * file; decodeFrame then checks it and returns the payload, or null with the reason kept in
 * cachedFault. readSynchronized reads once under the lock. readWithReport retries once and sends
 * the fault from the second failure to the optional Listener.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;

import cn.jiguang.log.Logger;
import cn.jiguang.utils.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * 落盘存储单文件（只读）。
 *
 * <p>帧格式：magic(4) + schema(2) + payloadLen(4) + payload + pad + crc32(4)。
 *
 * <p>fileLen 越界 / eof / magic / schema / payloadLen / crc 任一校验失败时返回 null，
 * 故障经 {@link Listener} 上报。
 */
public final class RecordFile {

    /** Integrity marker frame header: [magic 4B][schema 2B][payloadLen 4B]. */
    static final int HEADER_LEN = 10;

    /**
     * With the header, up to 9 pad bytes and the 4-byte trailer, a frame is at most 10 + 65513 + 9
     * + 4 = 65536 bytes.
     */
    private static final int  MAX_PAYLOAD_LEN = 65513;

    // ==================== Listener ====================

    private final File file;
    /**
     * Serialises doRead so cachedFault stays paired with the read that set it.
     */
    private final Object lock = new Object();
    private final Listener listener;

    /**
     * Volatile; readWithReport reads it under the lock together with the read that set it. It is null after a
     * successful read or a missing file.
     */
    private volatile Fault cachedFault; // 最近一次 read 的故障信息

    static final int TRAILER_LEN = 4;

    /**
     * fstat on the opened descriptor gives the size of the file actually being read.
     */
    private long fileLength(FileInputStream fis) throws ErrnoException, IOException {
        return Os.fstat(fis.getFD()).st_size;
    }

    /**
     * Without a listener, events are dropped; the listener's own exceptions are caught and logged
     * so they cannot change a read result.
     */
    private void notifyListener(String stage, String op, long fileLen, String slotState) {
        if (listener == null) {
            return;
        }
        try {
            listener.onRecordEvent(stage, op, fileLen, slotState);
        } catch (Throwable e) {
            androidx.activity.b_2.x(new StringBuilder("error listener threw, "), e, "RecordFile");
        }
    }

    /** 异常链中是否含线程中断类异常。 */
    private static boolean isInterrupt(Throwable t) {
        while (t != null) {
            if (t instanceof java.nio.channels.ClosedByInterruptException
                    || t instanceof java.io.InterruptedIOException
                    || t instanceof java.lang.InterruptedException) {
                return true;
            }
            // Stops on a throwable that names itself as its cause.
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return false;
    }

    public static File noBackupFile(Context ctx, String name) {
        // Places the file under the context's no-backup files directory.
        File dir = ctx.getNoBackupFilesDir();
        return new File(dir, name);
    }

    /**
     * Must match the int the writer puts first in each frame; any other leading int is a "magic"
     * fault.
     */
    static final int MAGIC = 0x4A435246;


    public RecordFile(File folder, String baseName, Listener fLis) {
        this.file = new File(folder, baseName);
        this.listener = fLis;
    }

    public byte[] readSynchronized() {
        synchronized (lock) {
            return doRead();
        }
    }

    /** 读取，失败时重试一次；仍失败则上报 stage=read。 */
    public byte[] readWithReport() {
        // The first attempt reports nothing; only a second failure in a row is reported.
        byte[]  payload = readSynchronized();
        if (payload != null) {
            return payload;
        }
        Fault f;
        // Reading and capturing cachedFault in one locked block ties the reported fault to this
        // read.
        synchronized (lock) {
            payload = doRead();
            f = cachedFault;
        }
        if (payload == null) {
            // A missing file leaves no fault, so nothing is reported.
            if (f != null) {
                notifyListener("read", f.kind, f.length, f.detail);
            }
        }
        return payload;
    }

    public boolean exists() {
        return file.exists();
    }

    /** 故障信息：kind（故障类型）、length（文件长度）、detail（可为 null）。 */
    public static final class Fault {
        /**
         * kind is one of "len", "eof", "io", "interrupted", "magic", "schema", "frame" or "crc";
         * length is -1 for "io" and "interrupted".
         */
        final String kind; final long length; final String detail;
        public Fault(String k, long l, String d)  {
            this.kind=k;
            this.length=l;
            this.detail=d;
        }
    }

    public interface Listener {
        /**
         * Called here only from readWithReport, with "read", the fault kind, the file length and
         * the detail.
         */
        void onRecordEvent(String fileName, String operation, long fileLength, String detail);
    }

    /** 解码整文件字节：check magic → check schema → check 长度区间 → verify crc32。 */
    private byte[] decodeFrame(byte[] full) {
        ByteBuffer dbuf = ByteBuffer.wrap(full);
        final int magic = dbuf.getInt();
        if (magic != MAGIC) {
            Logger.info("RecordFile", "decode reject, bad magic");
            cachedFault = new Fault("magic", full.length, null);
            return null;
        }
        final short schema = dbuf.getShort();
        if (schema != 1) {
            Logger.info("RecordFile", "decode reject, schema=" + schema);
            cachedFault = new Fault("schema", full.length, org.bouncycastle.crypto.generators.a_2.f(schema, "schema="));
            return null;
        }
        final int payloadLen = dbuf.getInt();
        // Derived, not stored: a 23-byte file declaring payloadLen 5 has pad 23 - 10 - 5 - 4 = 4.
        // A declared length too large for the file makes pad negative.
        final int pad = full.length - HEADER_LEN - payloadLen - 4;
        if (payloadLen <= 0 || pad < 0 || pad > 9) {
            Logger.info("RecordFile",
                    org.bouncycastle.crypto.generators.a_2.k(payloadLen, "decode reject, bad payloadLen=", ", len=")
                            .append(full.length).toString());
            cachedFault = new Fault("frame", full.length, org.bouncycastle.crypto.generators.a_2.f(payloadLen, "payloadLen="));
            return null;
        }
        // The CRC covers header, payload and pad, everything except the 4-byte trailer.
        int bodyLen = full.length - 4;
        CRC32 crc = new CRC32();
        crc.update(full, 0, bodyLen);
        final int expectedCrc = (int) crc.getValue();
        // Absolute read of the trailer; it does not depend on dbuf's position.
        final int actualCrc = dbuf.getInt(bodyLen);
        if (expectedCrc != actualCrc) {
            Logger.info("RecordFile", "decode reject, crc mismatch, len=" + full.length + ", pad=" + pad);
            cachedFault = new Fault("crc", full.length, org.bouncycastle.crypto.generators.a_2.f(pad, "pad="));
            return null;
        }

        byte[] payload = new byte[payloadLen];
        System.arraycopy(full, HEADER_LEN, payload, 0, payloadLen);
        return payload;
    }

    /** 读取并解码文件；失败返回 null，详情写入 {@link #cachedFault}。 */
    private byte[] doRead() {
        // Cleared first, so a missing file ends with no fault and readWithReport sends no event.
        cachedFault = null;
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            final long actualSize = fileLength(fis);
            // Valid sizes run from 15 (header, trailer and one payload byte) up to 65536; this
            // bound also keeps the int cast below lossless.
            if (actualSize < HEADER_LEN + TRAILER_LEN + 1 || actualSize > HEADER_LEN + MAX_PAYLOAD_LEN + 9 + TRAILER_LEN) {
                Logger.info("RecordFile", "read reject, bad file len=" + actualSize);
                cachedFault = new Fault("len", actualSize, null);
                return null;
            }
            // read 可能返回少于请求的字节数，循环读满
            final int fileLen = (int) actualSize;
            byte[] full = new byte[fileLen];
            for (int off = 0; off < fileLen; ) {
                int n = fis.read(full, off, fileLen - off);
                // A -1 before the buffer is full means fewer bytes were there than fstat reported;
                // the offset reached goes into the detail.
                if (n < 0) {
                    Logger.info("RecordFile", "read reject, unexpected eof at " + off);
                    cachedFault = new Fault("eof", actualSize, "at " + off);
                    return null;
                }
                off += n;
            }
            return decodeFrame(full);
        } catch (Throwable t) {
            Logger.info("RecordFile", "read failed, " + t.getMessage());
            // Length is -1 because the failure may come before the size is known.
            cachedFault = new Fault(isInterrupt(t) ? "interrupted" : "io", -1L, t.toString());
            return null;
        } finally {
            IoUtils.closeQuietly((Closeable) fis);
        }
    }
}
