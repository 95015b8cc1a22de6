/*
 * Exports a world region as structure SNBT a slice per step, across several server ticks. Each
 * non-air block (air too when asked) becomes an entry with its position relative to the lowest
 * corner, id, meta and tile entity data; entities follow. Entries count against a heap maximum.
 */
package com.dorrarix.guidenh.guide.internal.item;

import com.dorrarix.guidenh.guide.internal.structure.GuideMemoryBudget;
import com.dorrarix.guidenh.guide.internal.structure.GuideNbtMemoryUsage;
import com.dorrarix.guidenh.guide.scene.snapshot.StructureExportAccess;
import com.dorrarix.guidenh.guide.scene.snapshot.WorldStructureExportAccess;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

public class RegionWandExporter {

    /**
     * 256 cubed, 16,777,216 blocks; the factory compares both the area and the volume against it.
     */
    private static final long MAX_SELECTION_VOLUME = 256L * 256L * 256L;

    private RegionWandExporter() {}

    // Null over the maximum volume; the first product is checked alone so the volume cannot overflow.
    @Nullable
    public static IncrementalStructureExport createIncrementalSelectionExport(World world, int x, int y, int z,
        int sizeX, int sizeY, int sizeZ, boolean includeEntities, boolean includeAir, boolean requireLoadedChunks) {
        // For example 300 by 300 by 300 gives an area of 90,000, which passes, and a volume of
        // 27,000,000, which is over, so null comes back.
        if ((long) sizeX * sizeY > MAX_SELECTION_VOLUME || (long) sizeX * sizeY * sizeZ > MAX_SELECTION_VOLUME) {
            return null;
        }
        // x, y and z go into slots 0, 1 and 2 of each array, an order that readBlock and finish
        // rely on.
        return new IncrementalStructureExport(
            new WorldStructureExportAccess(world, requireLoadedChunks),
            new int[] {x, y, z},
            new int[] {sizeX, sizeY, sizeZ},
            includeEntities,
            includeAir);
    }

    /**
     * Call step repeatedly, each time with a fresh deadline, until it returns true, then read
     * getResult; an IllegalStateException from step means the memory limit was hit.
     */
    public static class IncrementalStructureExport {

        private final StructureExportAccess access;
        private final int[] origin;
        private final int[] size;
        private final boolean includeEntities;
        private final boolean includeAir;
        private final NBTTagList blocks = new NBTTagList();
        /**
         * Linear index of the next cell, from 0 up to the volume; it only grows.
         */
        private long nextBlock;
        /**
         * Unlimited until setMaxRetainedBytes swaps in a new budget; earlier reserve calls stay
         * with the old one, so set the limit before the first step.
         */
        private GuideMemoryBudget retained = new GuideMemoryBudget(Long.MAX_VALUE);
        private String result;

        private IncrementalStructureExport(StructureExportAccess access, int[] origin, int[] size,
            boolean includeEntities, boolean includeAir) {
            this.access = access;
            this.origin = origin;
            this.size = size;
            this.includeEntities = includeEntities;
            this.includeAir = includeAir;
        }

        public void setMaxRetainedBytes(long maxRetainedBytes) {
            retained = new GuideMemoryBudget(maxRetainedBytes);
        }

        /**
         * Reads at least one block, then more until the deadline; true once the result is written.
         */
        public boolean step(long deadlineNanos) {
            long volume = (long) size[0] * size[1] * size[2];
            // A do-while, so each call reads at least one cell even when the deadline has already
            // passed and a slow tick cannot stall the export.
            do {
                // Once every cell is read, finish builds the text and step reports completion.
                if (nextBlock >= volume) {
                    finish();
                    return true;
                }
                readBlock(nextBlock++);
            } while (System.nanoTime() < deadlineNanos);
            return false;
        }

        private void readBlock(long index) {
            // Offsets run x fastest, then z, then y, so index = x + sizeX * (z + sizeZ * y); with
            // size 4, 3, 5, index 27 gives x 3, y 1, z 1.
            int[] offset = {(int) (index % size[0]), (int) (index / size[0] / size[2]),
                (int) (index / size[0] % size[2])};
            int x = origin[0] + offset[0];
            int y = origin[1] + offset[1];
            int z = origin[2] + offset[2];
            Block block = access.getBlock(x, y, z);
            // Air is left out unless includeAir is set, which is why the block list can be shorter
            // than the volume.
            if (block == Blocks.field_150350_a && !includeAir) {
                return;
            }
            NBTTagCompound entry = new NBTTagCompound();
            // The relative offset, not the world position, so placement can add any origin.
            entry.func_74783_a("pos", offset);
            entry.func_74778_a("id", access.getBlockId(x, y, z, block));
            entry.func_74768_a("meta", access.getBlockMetadata(x, y, z));
            TileEntity tile = access.getTileEntity(x, y, z);
            if (tile != null) {
                NBTTagCompound nbt = new NBTTagCompound();
                tile.func_145841_b(nbt);
                entry.func_74782_a("nbt", nbt);
            }
            // Reserved before adding, so an entry over the limit throws out of step and never
            // enters the list.
            retain(entry);
            blocks.func_74742_a(entry);
        }

        private void finish() {
            NBTTagCompound structure = new NBTTagCompound();
            structure.func_74783_a("size", size);
            structure.func_74782_a("blocks", blocks);
            if (includeEntities) {
                NBTTagList entities = new NBTTagList();
                // Origin plus size is summed in double, so the far corner does not wrap for large
                // origins.
                AxisAlignedBB region = AxisAlignedBB.func_72330_a(origin[0], origin[1], origin[2],
                    (double) origin[0] + size[0], (double) origin[1] + size[1], (double) origin[2] + size[2]);
                for (Object entity : access.getSourceWorld()
                    .func_72872_a(Entity.class, region)) {
                    NBTTagCompound nbt = new NBTTagCompound();
                    // Only entities whose write call returns true are kept, each counted against
                    // the same budget as the blocks.
                    if (((Entity) entity).func_70039_c(nbt)) {
                        retain(nbt);
                        entities.func_74742_a(nbt);
                    }
                }
                structure.func_74782_a("entities", entities);
            }
            result = structure.toString();
        }

        private void retain(NBTBase tag) {
            if (!retained.reserve(GuideNbtMemoryUsage.estimate(tag))) {
                throw new IllegalStateException("Region export exceeds its memory limit");
            }
        }

        public String getResult() {
            return result;
        }

        public void cancel() {
            // Empties the list's backing list so the collected entries can be released.
            blocks.field_74747_a.clear();
        }
    }
}
