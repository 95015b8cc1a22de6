/*
 * Writes binary NBT byte by byte and reads it through GuideBinaryNbtReader under explicit limits.
 * It checks that a well-formed compound decodes to the expected text, and that the byte,
 * allocation, tag count and depth limits, as well as bad type bytes, each end decoding with
 * IOException. It also checks GuideNbtMemoryUsage's estimate and its refusal of deep nesting.
 */
package com.dorrarix.guidenh.guide.internal.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;

import org.junit.jupiter.api.Test;

class GuideBinaryNbtReaderTest {

    interface Body {

        void write(DataOutputStream out) throws IOException;
    }

    /**
     * A compound root holding what body writes, each entry started by its type and name.
     */
    static byte[] root(Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Type 10 and an empty name open the root; the closing 0 ends it, so body only writes
        // named entries.
        out.writeByte(10);
        out.writeUTF("");
        body.write(out);
        out.writeByte(0);
        return bytes.toByteArray();
    }

    static NBTTagCompound read(byte[] bytes, int maxBytes, long maxAllocationBytes, int maxTags, int maxDepth)
        throws IOException {
        return new GuideBinaryNbtReader(new ByteArrayInputStream(bytes),
            new GuideNbtReadLimits(maxBytes, maxAllocationBytes, maxTags, maxDepth)).readCompound();
    }

    @Test
    void decodesCompound() throws IOException {
        byte[] bytes = root(out -> {
            // Each entry is a type byte, a two-byte name length, the name and the payload: here
            // compound c holding int i = 7, then its end byte.
            out.write(new byte[] {10, 0, 1, 'c', 3, 0, 1, 'i', 0, 0, 0, 7, 0});
            out.write(new byte[] {9, 0, 1, 'l', 8, 0, 0, 0, 2, 0, 1, 'x', 0, 1, 'y'});
            out.write(new byte[] {7, 0, 1, 'b', 0, 0, 0, 2, 1, 2});
            out.write(new byte[] {11, 0, 1, 'a', 0, 0, 0, 1, 0, 0, 0, 3});
            // An empty list declared with element type 3 and length 0.
            out.write(new byte[] {9, 0, 1, 'e', 3, 0, 0, 0, 0});
        });
        NBTTagCompound tag = read(bytes, 1024, 100_000, 100, 8);
        assertEquals("{c:{i:7},l:[\"x\",\"y\"],b:[B;1b,2b],a:[I;3],e:[]}", tag.toString());
        // The empty list keeps its declared element type 3.
        assertEquals(3, tag.func_150295_c("e", 3).func_150303_d());
    }

    @Test
    void limitsEndDecoding() throws IOException {
        byte[] threeInts = root(out -> out.write(new byte[] {3, 0, 1, 'a', 0, 0, 0, 1, 3, 0, 1, 'b', 0, 0, 0, 1,
            3, 0, 1, 'c', 0, 0, 0, 1}));
        // Three ints pass a tag limit of 4 but not 3, so the root counts as a tag too.
        assertEquals(3, read(threeInts, 1024, 100_000, 4, 8).func_150296_c().size());
        assertThrows(IOException.class, () -> read(threeInts, 1024, 100_000, 3, 8));
        // The document is 28 bytes, 3 for the root header, 8 per int entry and 1 for the end, so a
        // 20-byte limit fails.
        assertThrows(IOException.class, () -> read(threeInts, 20, 100_000, 100, 8));
        assertThrows(IOException.class, () -> read(new byte[] {8, 0, 0}, 1024, 100_000, 100, 8));
        assertThrows(IOException.class, () -> read(root(out -> out.write(new byte[] {12, 0, 1, 'u'})),
            1024, 100_000, 100, 8));
        byte[] nested = root(out -> out.write(new byte[] {10, 0, 1, 'n', 10, 0, 1, 'm', 0, 0}));
        // Root, n and m nest three compounds; a depth limit of 2 is enough, 1 is not.
        assertEquals(1, read(nested, 1024, 100_000, 100, 2).func_150296_c().size());
        assertThrows(IOException.class, () -> read(nested, 1024, 100_000, 100, 1));
        byte[] array = root(out -> {
            out.write(new byte[] {7, 0, 1, 'b', 0, 0, 0, (byte) 200});
            out.write(new byte[200]);
        });
        assertEquals(1, read(array, 1024, 458, 100, 8).func_150296_c().size());
        // 458 is the smallest allocation limit that passes for this 200-byte array document.
        assertThrows(IOException.class, () -> read(array, 1024, 457, 100, 8));
    }

    @Test
    void memoryEstimate() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("ab", new NBTTagInt(1));
        assertEquals(180, GuideNbtMemoryUsage.estimate(tag));
        NBTTagList deep = new NBTTagList();
        NBTTagList inner = deep;
        // 129 more lists below deep make a chain 130 levels deep, which the estimate refuses.
        for (int depth = 0; depth < 129; depth++) {
            NBTTagList next = new NBTTagList();
            inner.func_74742_a(next);
            inner = next;
        }
        assertThrows(IllegalArgumentException.class, () -> GuideNbtMemoryUsage.estimate(deep));
    }
}
