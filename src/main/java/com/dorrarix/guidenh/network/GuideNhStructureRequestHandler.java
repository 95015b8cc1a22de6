/*
 * Hands each uploaded structure fragment to the one transfer store under the sender's id. A
 * completed structure is placed by one-shot work on the server tick, each known block and tile
 * entity at the upload's x, y, z plus its relative position. Refusals and failures are logged.
 */
package com.dorrarix.guidenh.network;

import com.dorrarix.guidenh.guide.internal.structure.GuideNbtReadLimits;
import com.dorrarix.guidenh.guide.internal.structure.GuideNhServerStructureAccess;
import com.dorrarix.guidenh.guide.scene.support.GuideDebugLog;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * FML calls onMessage for each GuideNhStructureRequestMessage; it always returns null, so no reply
 * is sent.
 */
public class GuideNhStructureRequestHandler implements IMessageHandler<GuideNhStructureRequestMessage, IMessage> {

    /**
     * One static store shared by every sender and by the static expire and clear methods, keyed by
     * player id.
     */
    private static final GuideNhStructureTransfers TRANSFERS = new GuideNhStructureTransfers();

    @Override
    public IMessage onMessage(GuideNhStructureRequestMessage message, MessageContext ctx) {
        EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
        if (player == null) {
            return null;
        }
        try {
            // accept yields text only for the fragment that completes a transfer; earlier
            // fragments leave nothing queued.
            String structure = TRANSFERS.accept(player.func_110124_au(), message);
            if (structure != null && !GuideNhServerRequests.instance()
                .enqueue(
                    player,
                    structure.length(),
                    queuedPlayer -> place(queuedPlayer, structure, message.getX(), message.getY(), message.getZ()))) {
                GuideDebugLog.warnAlways("GuideNH structure placement refused: server request queue is full", null);
            }
        } catch (RuntimeException error) {
            GuideDebugLog.warnAlways("GuideNH structure transfer refused", error);
        }
        return null;
    }

    private static void place(EntityPlayerMP player, String structure, int x, int y, int z) {
        // Permission is checked when the queued work runs on the tick, not when fragments arrive.
        if (!GuideNhServerStructureAccess.canUseSceneExport(player)) {
            GuideDebugLog.warnAlways("GuideNH structure placement is not allowed for this player", null);
            return;
        }
        try {
            GuideNbtReadLimits.DEFAULT.validateText(structure);
            // The cast assumes a compound root; a ClassCastException from any other root is caught
            // below, as is NBTException from bad text.
            NBTTagList blocks = ((NBTTagCompound) JsonToNBT.func_150315_a(structure)).func_150295_c("blocks", 10);
            World world = player.field_70170_p;
            for (int index = 0; index < blocks.func_74745_c(); index++) {
                NBTTagCompound entry = blocks.func_150305_b(index);
                Block block = (Block) Block.field_149771_c.func_82594_a(entry.func_74779_i("id"));
                // A block id this server does not know is skipped.
                if (block == null) {
                    continue;
                }
                int[] pos = entry.func_74759_k("pos");
                int blockX = x + pos[0];
                int blockY = y + pos[1];
                int blockZ = z + pos[2];
                // Upload x, y, z plus the entry's offset; for example upload x 10, y 70, z 20 and
                // offset 1, 0, 0 put the block at 11, 70, 20.
                world.func_147465_d(blockX, blockY, blockZ, block, entry.func_74762_e("meta"), 2);
                if (entry.func_150297_b("nbt", 10)) {
                    NBTTagCompound nbt = entry.func_74775_l("nbt");
                    // The saved x, y, z of the source tile are replaced so the new tile entity is
                    // created for the placed position.
                    nbt.func_74768_a("x", blockX);
                    nbt.func_74768_a("y", blockY);
                    nbt.func_74768_a("z", blockZ);
                    TileEntity tile = TileEntity.func_145827_c(nbt);
                    if (tile != null) {
                        world.func_147455_a(blockX, blockY, blockZ, tile);
                    }
                }
            }
        } catch (NBTException | RuntimeException error) {
            GuideDebugLog.warnAlways("GuideNH structure placement failed", error);
        }
    }

    public static void expireTransfers() {
        TRANSFERS.expire();
    }

    public static void clearTransfers(UUID playerId) {
        TRANSFERS.clear(playerId);
    }

    public static void clearTransfers() {
        TRANSFERS.clear();
    }
}
