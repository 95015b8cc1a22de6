/*
 * Stand-in for Minecraft 1.7.10's NBTBase, the base of every NBT tag; it holds the tag's type id.
 * Each tag's toString writes SNBT that JsonToNBT reads back.
 */
package net.minecraft.nbt;

public abstract class NBTBase {

    private final byte id;

    protected NBTBase(int id) {
        this.id = (byte) id;
    }

    public byte func_74732_a() {
        return id;
    }

    public abstract static class NBTPrimitive extends NBTBase {

        private final Number value;
        private final String suffix;

        protected NBTPrimitive(int id, Number value, String suffix) {
            super(id);
            this.value = value;
            this.suffix = suffix;
        }

        public int func_150287_d() {
            return value.intValue();
        }

        @Override
        public String toString() {
            return value + suffix;
        }
    }
}
