/*
 * Stand-in for Minecraft 1.7.10's NBTTagShort: a short tag.
 */
package net.minecraft.nbt;

public class NBTTagShort extends NBTBase.NBTPrimitive {

    public NBTTagShort(short value) {
        super(2, value, "s");
    }
}
