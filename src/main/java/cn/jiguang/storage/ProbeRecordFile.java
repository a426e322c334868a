/*
 * Stores one payload on disk as a self-checking frame and reads it back. publish checks the
 * payload length, then under the shared lock encodes the frame, writes it through the AtomicFile
 * to the ".mid" path and renames that file over the committed name. readSynchronized and
 * readWithReport decode the committed file and return null on any problem, leaving the reason in
 * lastFault. The lock serialises writes and reads and guards sequence, which publishFrame and
 * successful reads advance, so each frame's length modulo 10 follows on from the last frame
 * published or read. Failures go to the optional Listener, whose own exceptions are caught.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.util.AtomicFile;

import cn.jiguang.log.Logger;
import cn.jiguang.utils.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * probe 落盘单文件：经 AtomicFile 写入 ".mid" 暂存文件，再重命名为正式文件。
 *
 * <p>帧格式：magic(4) + schema(2) + payloadLen(4) + payload + pad + crc32(4)。
 *
 * <p>上报（stage / op）：
 *
 * <ul>
 *   <li>publish：mkdir / mid / rename / payload / verify
 *   <li>read：len / eof / io / interrupted / magic / schema / frame / crc
 * </ul>
 *
 * <p>线程模型：publish 与 read 内部用锁串行化。
 */
public final class ProbeRecordFile {

    /**
     * First four bytes of every frame; readFile rejects a file whose leading int differs, with
     * fault kind "magic".
     */
    private static final int MAGIC = 0x4A435246;

    /** magic(4) + schema(2) + payloadLen(4) */
    private static final int HEADER_LEN = 10;

    /** 固定长度尾部：crc32。 */
    private static final int TRAILER_LEN = 4;

    /**
     * Largest payload publish accepts. With the 10-byte header, at most 9 pad bytes and the 4-byte
     * CRC, the longest frame is 10 + 65513 + 9 + 4 = 65536 bytes, which is the upper bound
     * readFile checks before reading.
     */
    private static final int MAX_PAYLOAD_LEN = 65513;

    // ===== 私有字段 =====

    private final File file; // committed 文件
    /**
     * Named baseName plus ".mid". publishFrame writes here first, and the committed file is
     * replaced only by the rename in commitRename.
     */
    private final File tempFile; // staging 临时文件（同目录）

    private final AtomicFile atomicFile; // 包装 tempFile，管理 startWrite/finishWrite/failWrite 生命周期
    private final Listener listener; // 错误上报 listener，可为 null

    /**
     * Guards publishFrame, readFile and sequence. The payload checks in publish and the reporting
     * after reads run outside it.
     */
    private final Object lock = new Object();
    /**
     * Volatile because verifyReadBack reads it after the lock is released. It is
     * null after a successful read or when no file was found.
     */
    private volatile Fault lastFault; // 最近一次 read 的故障信息

    /** 帧总长对 10 取模的轮转序号（0..9），决定下一次写入的 pad 长度 */
    private int sequence = 0;

    /**
     * Takes the size from fstat on the descriptor already opened, so the length checked belongs to
     * the very file being read, not to whatever the path names by then.
     */
    private long fileLength(FileInputStream fis) throws ErrnoException, IOException {
        return Os.fstat(fis.getFD()).st_size;
    }

    /** publish 后立即读回并比对内容，不一致时上报 stage=publish，op=verify。 */
    public boolean verifyReadBack(byte[] payload) {
        // Publish and read-back take the lock separately, so another thread publishing in between
        // can make this comparison fail with "mismatch".
        final boolean committed = publish(payload);
        boolean verifiedOk = false;
        Fault tmpFault = null;
        if (committed) {
            final byte[] readBack = readSynchronized();
            verifiedOk = (readBack != null && Arrays.equals(payload, readBack));
            if (!verifiedOk) {
                Logger.info("ProbeRecordFile", "publish read-back verify fail");
                // op is "mismatch" when bytes differ, otherwise "read " plus the fault kind and
                // any detail, e.g. "read len", or "missing" when the read left no fault, as
                // happens when the committed file does not exist.
                tmpFault = (readBack == null) ? lastFault : null;
                final String op =
                        (readBack != null)
                                ? "mismatch"
                                : (tmpFault != null
                                        ? "read " + tmpFault.kind
                                                + (tmpFault.detail == null ? "" : ": " + tmpFault.detail)
                                        : "missing");
                reportStage("publish", "verify", op);
            }
        }
        // False both when publish fails, which publish has already reported, and when the
        // read-back check fails.
        return verifiedOk;
    }

    // ===== Listener =====

    /** 故障事件上报 listener */
    public interface Listener {
        /**
         * As sent by this class, the arguments are the stage ("publish" or "read"), the op or
         * fault kind, a file length (-1 when unknown) and an optional detail string.
         */
        void onRecordEvent(
                String fileName, String scene, long fileLen, String slotState);
    }

    // ===== Stats =====

    public static final class Stats {
        public long primary;
        public long secondary;
        public long tertiary;
        public long quaternary;

        /**
         * Equal only when all four counters match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Stats)) {
                return false;
            }
            Stats s = (Stats) o;
            return primary == s.primary
                    && secondary == s.secondary
                    && tertiary == s.tertiary
                    && quaternary == s.quaternary;
        }

        @Override
        public int hashCode() {
            // Folds primary's two halves together, XORs in the other three counters and keeps the
            // low 32 bits; equal Stats give equal hashes, as equals requires.
            return (int) (primary ^ (primary >>> 32) ^ secondary ^ tertiary ^ quaternary);
        }
    }

    // ===== 构造 =====

    /**
     * 构造 ProbeRecordFile。
     *
     * @param dir 正式文件与暂存文件所在目录
     * @param baseName 文件名 base（产生 base 与 base+".mid"）
     * @param listener 故障事件上报（可为 null）
     */
    public ProbeRecordFile(File dir, String baseName, Listener listener) {
        this.file = new File(dir, baseName);
        this.tempFile = new File(dir, baseName + ".mid");
        // AtomicFile manages the ".mid" path, not the committed one, so a write only reaches file
        // through commitRename.
        this.atomicFile = new AtomicFile(this.tempFile);
        this.listener = listener;
    }

    // ===== publish / read（公开 API） =====

    /**
     * 把 payload 写入文件（格式：MAGIC+SCHEMA+LEN+PAYLOAD+PAD+CRC）。
     *
     * <p>失败时上报 stage=publish 并返回 false，不抛异常。
     *
     * @param payload probe data bytes（不可为 null 或空）
     * @return true=写入成功
     */
    public boolean publish(byte[] payload) {
        // Rejected before taking the lock: null (reported as len=-1), empty, or longer than
        // MAX_PAYLOAD_LEN. None of these touch the files or the sequence.
        if (payload == null || payload.length == 0 || payload.length > MAX_PAYLOAD_LEN) {
            Logger.info(
                    "ProbeRecordFile",
                    "publish reject, invalid payload len=" + (payload == null ? -1 : payload.length));
            reportStage("publish", "payload", "len=" + (payload != null ? payload.length : -1));
            return false;
        }
        synchronized (lock) {
            return publishFrame(payload);
        }
    }

    /** Reads the last good payload (returns null on missing file or corruption). */
    public byte[] readSynchronized() {
        synchronized (lock) {
            return readFile();
        }
    }

    /**
     * Walks the cause chain, so an interrupt wrapped in another exception still gives fault kind
     * "interrupted" rather than "io". The self-cause check stops on a throwable that names itself
     * as its cause.
     */
    private static boolean isInterrupt(Throwable t) {
        while (t != null) {
            if ((t instanceof ClosedByInterruptException)
                    || (t instanceof InterruptedIOException)
                    || (t instanceof InterruptedException)) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return false;
    }

    /** Read with single retry and listener-based reporting. */
    public byte[] readWithReport() {
        // The first attempt reports nothing; only a second consecutive failure reaches the
        // listener.
        byte[] r = readSynchronized();
        if (r != null) return r;
        Fault f;
        // Reading and capturing lastFault in one locked block ties the reported fault to this very
        // read rather than to a concurrent one.
        synchronized (lock) {
            r = readFile();
            f = lastFault;
        }
        if (r == null) {
            // A missing file leaves lastFault null, so it returns null without an event.
            if (f != null) {
                notifyListener("read", f.kind, f.length, f.detail);
            }
        }
        return r;
    }

    public boolean exists() {
        return file.exists();
    }

    /** 文件长度；不存在或出错时返回 -1。 */
    public long length() {
        // Anything thrown while checking also yields -1, the same value used for a missing file.
        try {
            if (file.exists()) {
                return file.length();
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    // ===== 构造工具 =====

    /** App internal files dir + name. */
    public static File fileInFilesDir(Context ctx, String name) {
        File dir = ctx.getFilesDir();
        // Fails fast with IllegalStateException instead of building a path under a null directory.
        if (dir == null) {
            throw new IllegalStateException("filesDir unavailable");
        }
        return new File(dir, name);
    }

    // ===== 写入路径 =====

    /**
     * 写 header+payload+pad+crc32 到暂存文件，再重命名为正式文件。
     *
     * <p>mid stage 异常时调用 failWrite，正式文件不变，返回 false。
     */
    private boolean publishFrame(byte[] payload) {
        final File parent = file.getParentFile();
        // Aborts only when the directory is missing and cannot be created; a null parent skips the
        // check.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger.info("ProbeRecordFile", "publish failed, mkdirs fail");
            reportStage("publish", "mkdir", null);
            return false;
        }
        // pad 使帧总长 % 10 == sequence
        final int treeVerifyId = this.sequence;
        // Chooses pad in 0..9 so the frame length 14 + payload.length + pad ends in sequence's
        // digit. With sequence 3 and a 5-byte payload, (3 + 10 - 19 % 10) % 10 = 4, giving a
        // 23-byte frame.
        final int seqPad = (treeVerifyId + 10 - (HEADER_LEN + 4 + payload.length) % 10) % 10;
        byte[] encoded = encodeFrame(payload, seqPad);
        FileOutputStream fos = null;
        try {
            // startWrite returns a stream on the staging file and finishWrite completes that
            // write; only after that is the rename attempted.
            fos = this.atomicFile.startWrite();
            fos.write(encoded);
            this.atomicFile.finishWrite(fos);
        } catch (Throwable e) {
            androidx.activity.b_2.x(new StringBuilder("publish failed at mid stage, "), e, "ProbeRecordFile");
            if (fos != null) {
                // fos is still null if startWrite itself threw, in which case there is no write to
                // abandon.
                this.atomicFile.failWrite(fos);
            }
            reportStage("publish", "mid", e.toString());
            return false;
        }
        // On rename failure the sequence is left as it was, so a retry aims for the same length
        // digit.
        if (!commitRename()) {
            Logger.info("ProbeRecordFile", "publish failed, final rename fail");
            reportStage("publish", "rename", null);
            return false;
        }
        // Advances only after a successful rename: 3 becomes 4, and 9 wraps to 0.
        this.sequence = (treeVerifyId + 1) % 10;
        return true;
    }

    // ===== 错误上报（统一走 listener） =====

    private void notifyListener(String fileName, String scene, long fileLen, String slotState) {
        // Without a listener, events are dropped. Exceptions from the listener are caught and
        // logged, so reporting cannot change a publish or read result.
        if (listener == null) {
            return;
        }
        try {
            listener.onRecordEvent(fileName, scene, fileLen, slotState);
        } catch (Throwable e) {
            androidx.activity.b_2.x(new StringBuilder("error listener threw, "), e, "ProbeRecordFile");
        }
    }

    /** 以当前文件长度上报。 */
    private void reportStage(String blob, String event, String cache) {
        // The length comes from length(), so it is -1 when the committed file is absent; otherwise
        // it shows what a failed publish left in place.
        notifyListener(blob, event, length(), cache);
    }

    /**
     * 编码：4B MAGIC + 2B schema + 4B payloadLen + payload + pad + crc32。
     *
     * <p>pad 字节参与 crc 计算。
     *
     * @param payload 上层 probe data bytes（已校验 1..{@value #MAX_PAYLOAD_LEN}）
     * @param pad 填充字节数（0..9）
     */
    private static byte[] encodeFrame(byte[] payload, int pad) {
        int contentLen = HEADER_LEN + payload.length + pad;
        // A 5-byte payload with pad 4 gives contentLen 19 and totalLen 23.
        int totalLen = contentLen + 4;
        // ByteBuffer writes ints and shorts big-endian by default, and decodeFrame reads them back
        // with the same default order.
        ByteBuffer buf = ByteBuffer.allocate(totalLen);
        // magic 标识 ProbeRecordFile
        buf.putInt(MAGIC);
        // schema 当前版本
        buf.putShort((short) 1);
        buf.putInt(payload.length);
        buf.put(payload);
        // The pad bytes hold a fixed filler value; only their count matters, because it sets the
        // frame length.
        for (int i = 0; i < pad; i++) {
            buf.put((byte) 0x50);
        }
        CRC32 crc = new CRC32();
        // Covers header, payload and pad (everything before the trailer), the same range
        // decodeFrame checks.
        crc.update(buf.array(), 0, contentLen);
        // getValue holds the unsigned 32-bit CRC in a long; the cast keeps those 32 bits, and
        // decodeFrame compares the same int form.
        buf.putInt((int) crc.getValue());
        return buf.array();
    }

    private boolean commitRename() {
        try {
            // renameTo signals failure by returning false; anything thrown is turned into the same
            // false.
            return this.tempFile.renameTo(this.file);
        } catch (Throwable t) {
            return false;
        }
    }

    /** 读取并解码正式文件；失败返回 null，详情写入 {@link #lastFault}。 */
    private byte[] readFile() {
        // Cleared first, so a missing file ends with lastFault null. verifyReadBack reports that
        // as "missing", and readWithReport reports nothing.
        lastFault = null;
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            final long actualSize = fileLength(fis);
            // Valid sizes run from 15 (header, trailer and one payload byte) up to 65536; anything
            // outside that range is a "len" fault and nothing is read.
            if (actualSize < HEADER_LEN + TRAILER_LEN + 1 || actualSize > HEADER_LEN + MAX_PAYLOAD_LEN + 9 + TRAILER_LEN) {
                Logger.info("ProbeRecordFile", "read reject, bad file len=" + actualSize);
                lastFault = new Fault("len", actualSize, null);
                return null;
            }

            // The bound above keeps the size within int range, so the cast loses nothing.
            final int fileLen = (int) actualSize;
            byte[] full = new byte[fileLen];
            // read may return fewer bytes than asked, so it loops until the buffer is full. A -1
            // earlier means fewer bytes were there than fstat reported, and the offset reached
            // goes into the "eof" detail.
            for (int off = 0; off < fileLen; ) {
                int n = fis.read(full, off, fileLen - off);
                if (n < 0) {
                    Logger.info("ProbeRecordFile", "read reject, unexpected eof at " + off);
                    lastFault = new Fault("eof", actualSize, "at " + off);
                    return null;
                }
                off += n;
            }

            byte[] payload = decodeFrame(full);
            if (payload != null) {
                // 读取成功时按现有帧长推进序号
                this.sequence = (fileLen + 1) % 10;
            }
            return payload;
        } catch (Throwable t) {
            Logger.info("ProbeRecordFile", "read failed, " + t.getMessage());
            // Length is -1 because the failure may come before the size is known.
            lastFault = new Fault(isInterrupt(t) ? "interrupted" : "io", -1, t.toString());
            return null;
        } finally {
            IoUtils.closeQuietly((Closeable) fis);
        }
    }

    /**
     * 解码整文件字节：check magic → check schema → check 长度区间 → verify crc32。
     *
     * @param full 整文件字节流（magic..crc）
     * @return 解码得到的 payload bytes；任一校验失败返回 null（详情写 {@link #lastFault}）。
     */
    private byte[] decodeFrame(byte[] full) {
        ByteBuffer dbuf = ByteBuffer.wrap(full);
        final int magic = dbuf.getInt();
        if (magic != MAGIC) {
            Logger.info("ProbeRecordFile", "decode reject, bad magic");
            lastFault = new Fault("magic", full.length, null);
            return null;
        }
        final short schema = dbuf.getShort();
        if (schema != 1) {
            Logger.info("ProbeRecordFile", "decode reject, schema=" + schema);
            lastFault = new Fault("schema", full.length, org.bouncycastle.crypto.generators.a_2.f(schema, "schema="));
            return null;
        }
        final int payloadLen = dbuf.getInt();
        // pad is derived from the file size, not stored: a 23-byte file declaring payloadLen 5 has
        // pad 23 - 10 - 5 - 4 = 4.
        final int pad = full.length - HEADER_LEN - payloadLen - TRAILER_LEN;
        // A declared length larger than the file allows makes pad negative, so it also ends as a
        // "frame" fault.
        if (payloadLen <= 0 || pad < 0 || pad > 9) {
            Logger.info(
                    "ProbeRecordFile",
                    org.bouncycastle.crypto.generators.a_2.k(payloadLen, "decode reject, bad payloadLen=", ", len=")
                            .append(full.length).toString());
            lastFault = new Fault("frame", full.length, org.bouncycastle.crypto.generators.a_2.f(payloadLen, "payloadLen="));
            return null;
        }
        int bodyLen = full.length - TRAILER_LEN;
        CRC32 crc = new CRC32();
        crc.update(full, 0, bodyLen);
        final int expectedCrc = (int) crc.getValue();
        // Absolute read of the last four bytes; it does not depend on dbuf's position.
        final int actualCrc = dbuf.getInt(bodyLen);
        if (expectedCrc != actualCrc) {
            Logger.info("ProbeRecordFile", "decode reject, crc mismatch, len=" + full.length + ", pad=" + pad);
            lastFault = new Fault("crc", full.length, org.bouncycastle.crypto.generators.a_2.f(pad, "pad="));
            return null;
        }
        byte[] payload = new byte[payloadLen];
        // The payload starts right after the 10-byte header; pad and CRC are dropped.
        System.arraycopy(full, HEADER_LEN, payload, 0, payloadLen);
        return payload;
    }

    /** 故障信息：kind（故障类型）、length（文件长度）、detail（可为 null）。 */
    public static final class Fault {
        /**
         * kind is one of "len", "eof", "io", "interrupted", "magic", "schema", "frame" or "crc",
         * as set by readFile and decodeFrame; length is -1 for "io" and "interrupted".
         */
        final String kind;
        final long length;
        final String detail;

        public Fault(String kind, long length, String detail) {
            this.kind = kind;
            this.length = length;
            this.detail = detail;
        }
    }

}
