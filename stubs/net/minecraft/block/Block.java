/*
 * Stand-in for Minecraft 1.7.10's Block: a block type, registered by name in field_149771_c.
 */
package net.minecraft.block;

import net.minecraft.util.RegistryNamespaced;

public class Block {

    public static final RegistryNamespaced field_149771_c = new RegistryNamespaced();

    static {
        for (String name : new String[] {"air", "stone", "planks", "chest"}) {
            field_149771_c.func_82595_a("minecraft:" + name, new Block());
        }
    }
}
