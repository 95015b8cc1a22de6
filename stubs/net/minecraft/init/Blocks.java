/*
 * Stand-in for Minecraft 1.7.10's Blocks: the registered blocks that the code and the example use.
 */
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {

    public static final Block field_150350_a = get("air");
    public static final Block field_150348_b = get("stone");
    public static final Block field_150344_f = get("planks");
    public static final Block field_150486_ae = get("chest");

    private static Block get(String name) {
        return (Block) Block.field_149771_c.func_82594_a("minecraft:" + name);
    }
}
