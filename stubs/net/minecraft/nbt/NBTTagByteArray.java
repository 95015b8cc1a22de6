/*
 * Stand-in for Minecraft 1.7.10's NBTTagByteArray: a byte array tag.
 */
package net.minecraft.nbt;

import java.util.StringJoiner;

public class NBTTagByteArray extends NBTBase {

    private final byte[] value;

    public NBTTagByteArray(byte[] value) {
        super(7);
        this.value = value;
    }

    public byte[] func_150292_c() {
        return value;
    }

    /**
     * Minecraft prints only [3 bytes]; this lists each byte.
     */
    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(",", "[B;", "]");
        for (byte element : value) {
            text.add(element + "b");
        }
        return text.toString();
    }
}
