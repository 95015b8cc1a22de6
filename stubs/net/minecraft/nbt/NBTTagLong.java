/*
 * Stand-in for Minecraft 1.7.10's NBTTagLong: a long tag.
 */
package net.minecraft.nbt;

public class NBTTagLong extends NBTBase.NBTPrimitive {

    public NBTTagLong(long value) {
        super(4, value, "L");
    }
}
