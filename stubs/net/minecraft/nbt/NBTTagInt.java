/*
 * Stand-in for Minecraft 1.7.10's NBTTagInt: a int tag.
 */
package net.minecraft.nbt;

public class NBTTagInt extends NBTBase.NBTPrimitive {

    public NBTTagInt(int value) {
        super(3, value, "");
    }
}
