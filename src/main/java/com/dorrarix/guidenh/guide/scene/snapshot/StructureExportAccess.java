/*
 * Reads the blocks, metadata, tile entities and block ids of a structure being exported, and names
 * the world they come from.
 */
package com.dorrarix.guidenh.guide.scene.snapshot;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public interface StructureExportAccess {

    Block getBlock(int x, int y, int z);

    int getBlockMetadata(int x, int y, int z);

    TileEntity getTileEntity(int x, int y, int z);

    String getBlockId(int x, int y, int z, Block block);

    World getSourceWorld();
}
