/*
 * Decodes an uncompressed binary NBT stream, whose root must be a compound, into an NBTTagCompound
 * tree while charging every step against fixed budgets. readCompound checks the root type and then
 * enters readTag, which recurses through readList and readCompoundBody and passes the depth down
 * one level per nesting. All helpers draw on shared counters for remaining tags and remaining
 * estimated allocation bytes, and the first exceeded limit ends decoding with an IOException. The
 * counters are never refilled, so they cover everything one reader decodes.
 */
package com.dorrarix.guidenh.guide.internal.structure;

import com.dorrarix.guidenh.guide.internal.resource.GuideBoundedInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagByteArray;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.nbt.NBTTagShort;
import net.minecraft.nbt.NBTTagString;

/**
 * Reads uncompressed binary NBT with a compound root while enforcing byte, allocation, tag and depth limits.
 */
public class GuideBinaryNbtReader {

    private final DataInputStream input;
    private final GuideNbtReadLimits limits;
    private long remainingAllocationBytes;
    private int remainingTags;

    public GuideBinaryNbtReader(InputStream input, GuideNbtReadLimits limits) {
        // DataInputStream supplies big-endian primitive reads and readUTF on top of the
        // GuideBoundedInputStream sized by limits.maxBytes().
        this.input = new DataInputStream(new GuideBoundedInputStream(input, limits.maxBytes()));
        this.limits = limits;
        remainingAllocationBytes = limits.maxAllocationBytes();
        remainingTags = limits.maxTags();
    }

    public NBTTagCompound readCompound() throws IOException {
        if (input.readUnsignedByte() != 10) {
            throw new IOException("Binary NBT root must be a compound");
        }
        // The root name is read and discarded.
        readString();
        return (NBTTagCompound) readTag(10, 0);
    }

    private NBTBase readTag(int type, int depth) throws IOException {
        // Depth 0 is the root, so with a maximum of 128, depth 128 is accepted and 129 fails. The
        // post-decrement tests the counter before using it up, so exactly maxTags tags are
        // allowed.
        if (depth > limits.maxDepth() || remainingTags-- <= 0) {
            throw new IOException("Binary NBT exceeds its structural limits");
        }
        // Every tag, the root included, is charged 64 bytes, the same per-node figure
        // GuideNbtMemoryUsage uses.
        reserve(64L);

        return switch (type) {
            case 1 -> new NBTTagByte(input.readByte());
            case 2 -> new NBTTagShort(input.readShort());
            case 3 -> new NBTTagInt(input.readInt());
            case 4 -> new NBTTagLong(input.readLong());
            case 5 -> new NBTTagFloat(input.readFloat());
            case 6 -> new NBTTagDouble(input.readDouble());
            case 7 -> readByteArray();
            case 8 -> new NBTTagString(readString());
            case 9 -> readList(depth);
            case 10 -> readCompoundBody(depth);
            case 11 -> readIntArray();
            default -> throw new IOException("Unknown binary NBT tag type: " + type);
        };
    }

    private NBTTagByteArray readByteArray() throws IOException {
        int count = readArrayLength(1);
        byte[] bytes = new byte[count];
        input.readFully(bytes);
        return new NBTTagByteArray(bytes);
    }

    private NBTTagIntArray readIntArray() throws IOException {
        int count = readArrayLength(4);
        int[] values = new int[count];
        for (int index = 0; index < count; index++) {
            values[index] = input.readInt();
        }
        return new NBTTagIntArray(values);
    }

    private int readArrayLength(int elementBytes) throws IOException {
        int count = input.readInt();
        // Dividing the limit instead of multiplying the count avoids int overflow. With the
        // default 32 MiB limit, an int array may hold at most 8,388,608 elements. The check runs
        // before the array is allocated.
        if (count < 0 || count > limits.maxBytes() / elementBytes) {
            throw new IOException("Binary NBT array exceeds its byte limit");
        }
        reserve((long) count * elementBytes);
        return count;
    }

    private NBTTagList readList(int depth) throws IOException {
        int type = input.readUnsignedByte();
        int count = input.readInt();
        // Rejects negative or oversized counts, unknown element types and non-empty lists of end tags.
        if (count < 0 || count > remainingTags || type > 11 || type == 0 && count != 0) {
            throw new IOException("Invalid or oversized binary NBT list");
        }
        // Eight bytes per slot is charged before any element is read; each element's own readTag
        // call also charges 64 bytes and one tag.
        reserve((long) count * 8L);
        var list = new NBTTagList();
        // A list with element type 0 and no elements is returned without a recorded type.
        if (count == 0 && type != 0) {
            // Adding and removing a placeholder records the element type on an empty list.
            list.func_74742_a(emptyTag(type));
            list.func_74744_a(0);
        }
        for (int index = 0; index < count; index++) {
            list.func_74742_a(readTag(type, depth + 1));
        }
        return list;
    }

    private static NBTBase emptyTag(int type) throws IOException {
        return switch (type) {
            case 1 -> new NBTTagByte((byte) 0);
            case 2 -> new NBTTagShort((short) 0);
            case 3 -> new NBTTagInt(0);
            case 4 -> new NBTTagLong(0L);
            case 5 -> new NBTTagFloat(0.0f);
            case 6 -> new NBTTagDouble(0.0d);
            case 7 -> new NBTTagByteArray(new byte[0]);
            case 8 -> new NBTTagString("");
            case 9 -> new NBTTagList();
            case 10 -> new NBTTagCompound();
            case 11 -> new NBTTagIntArray(new int[0]);
            default -> throw new IOException("Unknown binary NBT tag type: " + type);
        };
    }

    private NBTTagCompound readCompoundBody(int depth) throws IOException {
        var compound = new NBTTagCompound();
        int type;
        // Entries are read until an end tag of 0; if the stream ends first, readUnsignedByte
        // throws EOFException.
        while ((type = input.readUnsignedByte()) != 0) {
            String name = readString();
            // Each entry costs 48 bytes on top of the 40 plus two per character already charged
            // for its name in readString.
            reserve(48L);
            compound.func_74782_a(name, readTag(type, depth + 1));
        }
        return compound;
    }

    private String readString() throws IOException {
        String value = input.readUTF();
        // The cost counts decoded UTF-16 characters at two bytes each, plus 40 bytes of fixed
        // overhead; readUTF itself caps a string at 65535 encoded bytes.
        reserve(40L + (long) value.length() * 2L);
        return value;
    }

    private void reserve(long bytes) throws IOException {
        // Comparing before subtracting keeps remainingAllocationBytes from ever going negative.
        if (bytes > remainingAllocationBytes) {
            throw new IOException("Binary NBT exceeds its allocation limit");
        }
        remainingAllocationBytes -= bytes;
    }
}
