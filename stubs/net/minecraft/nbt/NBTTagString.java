/*
 * Stand-in for Minecraft 1.7.10's NBTTagString: a string tag, written quoted and escaped.
 */
package net.minecraft.nbt;

public class NBTTagString extends NBTBase {

    private final String value;

    public NBTTagString(String value) {
        super(8);
        this.value = value;
    }

    public String func_150285_a_() {
        return value;
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
