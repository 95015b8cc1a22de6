/*
 * Reads blocks, metadata, tile entities and block ids for structure export straight from a live
 * World. The three coordinate reads first pass requireLoaded, which throws
 * IllegalArgumentException when the check was enabled through the two-argument constructor and the
 * world's check refuses the position. The one-argument constructor leaves that check off.
 */
package com.dorrarix.guidenh.guide.scene.snapshot;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class WorldStructureExportAccess implements StructureExportAccess {

    private final World world;
    private final boolean requireLoadedChunks;

    /**
     * Without the loaded-chunk check, every read goes directly to the world.
     */
    public WorldStructureExportAccess(World world) {
        this(world, false);
    }

    public WorldStructureExportAccess(World world, boolean requireLoadedChunks) {
        this.world = world;
        this.requireLoadedChunks = requireLoadedChunks;
    }

    @Override
    public Block getBlock(int x, int y, int z) {
        requireLoaded(x, y, z);
        return this.world.func_147439_a(x, y, z);
    }

    /**
     * The exception aborts whatever export is reading, so a partially loaded selection fails as a
     * whole.
     */
    private void requireLoaded(int x, int y, int z) {
        if (this.requireLoadedChunks && !this.world.func_72899_e(x, y, z)) {
            throw new IllegalArgumentException("The selected region contains unloaded chunks");
        }
    }

    @Override
    public int getBlockMetadata(int x, int y, int z) {
        requireLoaded(x, y, z);
        return this.world.func_72805_g(x, y, z);
    }

    @Override
    public TileEntity getTileEntity(int x, int y, int z) {
        requireLoaded(x, y, z);
        return this.world.func_147438_o(x, y, z);
    }

    @Override
    public String getBlockId(int x, int y, int z, Block block) {
        // The id comes from the passed block alone, through a static lookup on Block, not from the
        // world.
        return Block.field_149771_c.func_148750_c(block);
    }

    @Override
    public World getSourceWorld() {
        return this.world;
    }
}
