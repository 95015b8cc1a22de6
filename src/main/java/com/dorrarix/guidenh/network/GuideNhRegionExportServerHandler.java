/*
 * Handles a client's region export request by queuing it as incremental server work instead of
 * running it inside the packet handler. onMessage enqueues a RegionExportWork for the sender and
 * replies with an error if the queue refuses it. The queue then calls step repeatedly with a
 * deadline. The first call validates the region and builds the export, later calls advance it, and
 * the final call sends reply packets or an error. close cancels any export still in progress.
 */
package com.dorrarix.guidenh.network;

import com.dorrarix.guidenh.guide.internal.item.RegionWandExporter;
import com.dorrarix.guidenh.guide.internal.structure.GuideNhServerStructureAccess;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.entity.player.EntityPlayerMP;

public class GuideNhRegionExportServerHandler implements
    IMessageHandler<GuideNhRegionExportRequestMessage, IMessage> {

    @Override
    public IMessage onMessage(GuideNhRegionExportRequestMessage message, MessageContext ctx) {
        EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
        // With no player there is nowhere to send a reply, so the message is dropped.
        if (player == null) {
            return null;
        }
        if (!GuideNhServerRequests.instance()
            .enqueueWork(player, 128, new RegionExportWork(message))) {
            sendError(player, message.getRequestId(), "Server request queue is full");
        }
        return null;
    }

    private static void sendError(EntityPlayerMP player, int requestId, String error) {
        GuideNhNetwork.channel()
            .sendTo(GuideNhRegionExportReplyMessage.error(requestId, error), player);
    }

    public static class RegionExportWork implements GuideNhServerWork {

        private final GuideNhRegionExportRequestMessage message;
        private RegionWandExporter.IncrementalStructureExport export;

        public RegionExportWork(GuideNhRegionExportRequestMessage message) {
            this.message = message;
        }

        @Override
        public boolean step(EntityPlayerMP player, long deadlineNanos) {
            // Permission and dimension are rechecked on every step, so a player who loses access
            // or changes dimension mid-export gets an error and the work ends.
            if (!GuideNhServerStructureAccess.canUseSceneExport(player)
                || !GuideNhServerStructureAccess.isSameDimension(player, message.getDimensionId())) {
                sendError(
                    player,
                    message.getRequestId(),
                    "Scene export is not allowed in this dimension");
                return true;
            }
            try {
                // Setup runs only once, because a non-null export marks the work as started.
                if (export == null) {
                    if (!validEnd(message.getX(), message.getSizeX())
                        || !validEnd(message.getY(), message.getSizeY())
                        || !validEnd(message.getZ(), message.getSizeZ())) {
                        sendError(player, message.getRequestId(), "Invalid region coordinates");
                        return true;
                    }
                    export = RegionWandExporter.createIncrementalSelectionExport(
                        player.field_70170_p,
                        message.getX(),
                        message.getY(),
                        message.getZ(),
                        message.getSizeX(),
                        message.getSizeY(),
                        message.getSizeZ(),
                        message.isIncludeEntities(),
                        false,
                        true);
                    // A null export from the factory is reported to the client as a region that is
                    // too large.
                    if (export == null) {
                        sendError(player, message.getRequestId(), "Region too large");
                        return true;
                    }
                    // Cap buffered export data at 64 MiB
                    export.setMaxRetainedBytes(67108864L);
                }
                // Not finished yet; continue on a later step
                if (!export.step(deadlineNanos)) {
                    return false;
                }
                // The result may be split across several reply packets, all sent in order under
                // the same request id.
                for (GuideNhRegionExportReplyMessage packet : GuideNhRegionExportReplyMessage
                    .successPackets(message.getRequestId(), export.getResult())) {
                    GuideNhNetwork.channel().sendTo(packet, player);
                }
            } catch (RuntimeException error) {
                // Any runtime failure during setup or stepping becomes an error reply, and the
                // work still ends with true.
                String errorMessage = error.getMessage() != null ? error.getMessage()
                    : "Region export failed";
                sendError(player, message.getRequestId(), errorMessage);
            }
            return true;
        }

        /**
         * Checks that the last covered coordinate, start + size - 1, fits in an int, computing it
         * as a long so it cannot overflow. For example, start Integer.MAX_VALUE with size 2 gives
         * 2147483648, which is rejected, and any size of 0 or less is rejected.
         */
        private static boolean validEnd(int start, int size) {
            return size > 0 && (long) start + size - 1L <= Integer.MAX_VALUE;
        }

        @Override
        public void close() {
            // Only an export that was already created has anything to cancel.
            if (export != null) {
                export.cancel();
            }
        }
    }
}
