/*
 * Stand-in for Minecraft 1.7.10's World: keeps the blocks, metadata, tile entities and entities set
 * in it; every chunk counts as loaded until unloadChunkAt marks it otherwise.
 */
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;

public class World {

    public final List<Entity> field_72996_f = new ArrayList<>();
    private final Map<Pos, Block> blocks = new HashMap<>();
    private final Map<Pos, Integer> metadata = new HashMap<>();
    private final Map<Pos, TileEntity> tileEntities = new HashMap<>();
    private final Set<Pos> unloadedChunks = new HashSet<>();

    private record Pos(int x, int y, int z) {}

    public void unloadChunkAt(int x, int z) {
        unloadedChunks.add(new Pos(x >> 4, 0, z >> 4));
    }

    /**
     * Minecraft's also gives false for y outside 0 to 255.
     */
    public boolean func_72899_e(int x, int y, int z) {
        return !unloadedChunks.contains(new Pos(x >> 4, 0, z >> 4));
    }

    public Block func_147439_a(int x, int y, int z) {
        return blocks.getOrDefault(new Pos(x, y, z), Blocks.field_150350_a);
    }

    public int func_72805_g(int x, int y, int z) {
        return metadata.getOrDefault(new Pos(x, y, z), 0);
    }

    public TileEntity func_147438_o(int x, int y, int z) {
        return tileEntities.get(new Pos(x, y, z));
    }

    /**
     * Ignores flags and always returns true, where Minecraft's returns false for y outside 0 to
     * 255.
     */
    public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags) {
        Pos pos = new Pos(x, y, z);
        blocks.put(pos, block);
        metadata.put(pos, meta);
        tileEntities.remove(pos);
        return true;
    }

    public void func_147455_a(int x, int y, int z, TileEntity tile) {
        tile.field_145851_c = x;
        tile.field_145848_d = y;
        tile.field_145849_e = z;
        tileEntities.put(new Pos(x, y, z), tile);
    }

    /**
     * Tests each entity's position, where Minecraft's tests its bounding box against the box.
     */
    public List<Entity> func_72872_a(Class<?> type, AxisAlignedBB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : field_72996_f) {
            if (type.isInstance(entity)
                && entity.field_70165_t >= box.field_72340_a() && entity.field_70165_t < box.field_72336_d()
                && entity.field_70163_u >= box.field_72338_b() && entity.field_70163_u < box.field_72337_e()
                && entity.field_70161_v >= box.field_72339_c() && entity.field_70161_v < box.field_72334_f()) {
                found.add(entity);
            }
        }
        return found;
    }
}
