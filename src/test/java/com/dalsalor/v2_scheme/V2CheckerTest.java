/*
 * Tests Main, the command-line entry of the V2 checker, against APK-like files built on the fly.
 * makeApk writes a one-entry ZIP; when a value is given, it splices a signing block holding one
 * id-value pair in front of the central directory and updates the EOCD's directory offset to
 * match. run captures what Main prints. The tests compare that output for a signed file, a plain
 * ZIP and bad arguments.
 */
package com.dalsalor.v2_scheme;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class V2CheckerTest {
    public static final int V2_ID = 0x7109871a;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A zip with one entry and the given comment; with a signing block holding pair (id, value) when value != null. */
    public static File makeApk(File file, int id, byte[] value, String comment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes());
            zip.setComment(comment);
        }
        byte[] z = out.toByteArray();
        if (value != null) {
            ByteBuffer in = ByteBuffer.wrap(z).order(ByteOrder.LITTLE_ENDIAN);
            // The EOCD starts 22 bytes plus the comment's UTF-8 length before the end. For
            // example, a 10-byte comment in a 200-byte file puts it at 168; bytes 16 to 19 of it
            // hold the central directory offset.
            int eocd = z.length - 22 - (comment == null ? 0 : comment.getBytes("UTF-8").length);
            int cd = in.getInt(eocd + 16);
            // Block size without its own leading 8-byte size field: the pair takes 8-byte length +
            // 4-byte id + value = 12 + value.length, followed by the 8-byte trailing size and the
            // 16-byte magic. For "sig" that is 15 + 24 = 39, and 47 bytes are allocated.
            long size = 12 + value.length + 8 + 16;
            ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
            // The pair length 4 + value.length counts the id and the value but not the length
            // field itself.
            block.putLong(size).putLong(4 + value.length).putInt(id).put(value).putLong(size).put("APK Sig Block 42".getBytes());
            // The block is placed right before the central directory, so the EOCD's offset must
            // grow by the block's full size for the ZIP to stay readable.
            in.putInt(eocd + 16, cd + block.capacity());
            ByteBuffer all = ByteBuffer.allocate(z.length + block.capacity());
            z = all.put(z, 0, cd).put(block.array()).put(z, cd, z.length - cd).array();
        }
        Files.write(file.toPath(), z);
        return file;
    }

    private static String run(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An autoflushing PrintStream puts everything Main prints into the buffer before it
        // returns, and finally restores System.out even if Main throws.
        System.setOut(new PrintStream(out, true));
        try {
            Main.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString().trim();
    }

    @Test
    public void cliTellsSignedFromPlainZip() throws Exception {
        File signed = makeApk(tmp.newFile("s.apk"), V2_ID, "sig".getBytes(), "渠道 comment");
        // The id 0 has no effect, because a null value adds no signing block.
        File plain = makeApk(tmp.newFile("p.apk"), 0, null, null);
        assertEquals("是否包含V2签名：true", run(signed.getPath()));
        assertEquals("是否包含V2签名：false", run(plain.getPath()));
    }

    @Test
    public void cliArgumentErrors() {
        assertEquals("请输入需要校验的安装包路径", run());
        assertEquals("请输入需要校验的安装包路径", run(""));
        assertEquals("安装包文件不存在", run(new File(tmp.getRoot(), "none.apk").getPath()));
    }
}
