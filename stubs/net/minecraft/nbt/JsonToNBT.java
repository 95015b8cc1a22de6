/*
 * Stand-in for Minecraft 1.7.10's JsonToNBT: SNBT parsing is handed to adventure-nbt's TagStringIO
 * and its tags are converted into these NBT tags.
 */
package net.minecraft.nbt;

import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteArrayBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class JsonToNBT {

    public static NBTBase func_150315_a(String text) throws NBTException {
        try {
            return convert(TagStringIO.get().asTag(text));
        } catch (IOException | RuntimeException error) {
            throw new NBTException(String.valueOf(error.getMessage()));
        }
    }

    private static NBTBase convert(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag compound) {
            NBTTagCompound result = new NBTTagCompound();
            for (String key : compound.keySet()) {
                result.func_74782_a(key, convert(compound.get(key)));
            }
            return result;
        }
        if (tag instanceof ListBinaryTag list) {
            NBTTagList result = new NBTTagList();
            for (BinaryTag element : list) {
                result.func_74742_a(convert(element));
            }
            return result;
        }
        if (tag instanceof NumberBinaryTag number) {
            return switch (tag.type().id()) {
                case 1 -> new NBTTagByte(number.byteValue());
                case 2 -> new NBTTagShort(number.shortValue());
                case 3 -> new NBTTagInt(number.intValue());
                case 4 -> new NBTTagLong(number.longValue());
                case 5 -> new NBTTagFloat(number.floatValue());
                default -> new NBTTagDouble(number.doubleValue());
            };
        }
        if (tag instanceof StringBinaryTag string) {
            return new NBTTagString(string.value());
        }
        if (tag instanceof ByteArrayBinaryTag array) {
            return new NBTTagByteArray(array.value());
        }
        if (tag instanceof IntArrayBinaryTag array) {
            return new NBTTagIntArray(array.value());
        }
        throw new IllegalArgumentException("Unsupported SNBT tag: " + tag.type());
    }
}
