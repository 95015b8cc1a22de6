/*
 * Stand-in for Minecraft 1.7.10's NBTTagIntArray: an int array tag.
 */
package net.minecraft.nbt;

import java.util.StringJoiner;

public class NBTTagIntArray extends NBTBase {

    private final int[] value;

    public NBTTagIntArray(int[] value) {
        super(11);
        this.value = value;
    }

    public int[] func_150302_c() {
        return value;
    }

    /**
     * Minecraft prints [1,2,]: no I; prefix, trailing comma.
     */
    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(",", "[I;", "]");
        for (int element : value) {
            text.add(Integer.toString(element));
        }
        return text.toString();
    }
}
