/*
 * Walks an NBT tree recursively and sums an approximate heap cost per node. Each tag costs 64
 * bytes, containers add a per-entry or per-element overhead, and arrays and strings add their raw
 * data size. The per-tag and per-list-element figures match the reservations GuideBinaryNbtReader
 * makes.
 */
package com.dorrarix.guidenh.guide.internal.structure;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagByteArray;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * Estimates retained heap usage of an NBT tag tree.
 */
public class GuideNbtMemoryUsage {

    private GuideNbtMemoryUsage() {}

    public static long estimate(NBTBase tag) {
        return estimate(tag, 0);
    }

    private static long estimate(NBTBase tag, int depth) {
        // Depth is capped at the default limit of 128 no matter which limits decoded the tree, so
        // deeper trees throw instead of recursing further.
        if (depth > GuideNbtReadLimits.DEFAULT.maxDepth()) {
            throw new IllegalArgumentException("NBT exceeds its nesting limit");
        }
        long bytes = 64L;
        if (tag instanceof NBTTagCompound compound) {
            for (String key : compound.func_150296_c()) {
                // For example, a compound with one key "ab" holding an int costs 64 + 48 + 4 + 64
                // = 180.
                bytes += 48L + (long) key.length() * 2L + estimate(compound.func_74781_a(key), depth + 1);
            }
        } else if (tag instanceof NBTTagList list) {
            for (Object child : list.field_74747_a) {
                bytes += 8L + estimate((NBTBase) child, depth + 1);
            }
        } else if (tag instanceof NBTTagByteArray array) {
            bytes += array.func_150292_c().length;
        } else if (tag instanceof NBTTagIntArray array) {
            bytes += (long) array.func_150302_c().length * 4L;
        } else if (tag instanceof NBTTagString string) {
            bytes += (long) string.func_150285_a_().length() * 2L;
        }
        return bytes;
    }
}
