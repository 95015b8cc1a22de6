/*
 * Sends region export requests through the test server's channel, ticks the server and then checks
 * the replies. One test joins the exported SNBT from two packets. The others check the error text
 * returned for bad coordinates, an oversized region, the wrong dimension or a low permission
 * level, an unloaded chunk, the memory limit and a full request queue. Each test builds a fresh
 * World with a player logged in at level 2, and the test server is stopped after each test.
 */
package com.dorrarix.guidenh.network;

import static com.dorrarix.guidenh.GuideNhTestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorrarix.guidenh.GuideNhTestServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagByteArray;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GuideNhRegionExportTest {

    private final World world = new World();
    private final EntityPlayerMP op = login(world, 2);

    @AfterEach
    void stop() {
        GuideNhTestServer.stop();
    }

    /**
     * Sends request id 7 for a region at x,64,0 that is sizeX by 2 by 2, then ticks until a reply
     * arrives or 100 ticks pass. The loop stops at the first tick that leaves any reply, so the
     * two-packet test needs both packets to be sent within that same tick.
     */
    private List<GuideNhRegionExportReplyMessage> export(EntityPlayerMP player, int dimension, int x, int sizeX) {
        GuideNhNetwork.channel()
            .sendToServer(new GuideNhRegionExportRequestMessage(7, dimension, x, 64, 0, sizeX, 2, 2, true), player);
        for (int tick = 0; tick < 100 && received(player, GuideNhRegionExportReplyMessage.class).isEmpty(); tick++) {
            GuideNhTestServer.tick();
        }
        return received(player, GuideNhRegionExportReplyMessage.class);
    }

    /**
     * Expects exactly one reply, so each error case is answered in a single packet.
     */
    private String exportError(EntityPlayerMP player, int dimension, int x, int sizeX) {
        List<GuideNhRegionExportReplyMessage> replies = export(player, dimension, x, sizeX);
        assertEquals(1, replies.size());
        return replies.get(0).getError();
    }

    @Test
    void exportsRegionInPackets() {
        // Positions in the export are relative to the region corner at 0,64,0, so these three
        // blocks appear as 0,0,0, then 1,0,0, then 0,1,1.
        world.func_147465_d(0, 64, 0, Blocks.field_150348_b, 0, 2);
        world.func_147465_d(1, 64, 0, Blocks.field_150344_f, 2, 2);
        world.func_147465_d(0, 65, 1, Blocks.field_150486_ae, 3, 2);
        NBTTagCompound chest = new NBTTagCompound();
        // The 30,000-character lock makes the SNBT long enough to be split into the two packets
        // checked below.
        String lock = "k".repeat(30_000);
        chest.func_74778_a("Lock", lock);
        world.func_147455_a(0, 65, 1, TileEntity.func_145827_c(chest));
        Entity pig = new Entity(world, "Pig");
        pig.field_70165_t = 1.5;
        pig.field_70163_u = 64;
        world.field_72996_f.add(pig);
        // The cow stays at 0,0,0, below the region's y range of 64 to 65, so only the pig is
        // listed under entities.
        world.field_72996_f.add(new Entity(world, "Cow"));

        List<GuideNhRegionExportReplyMessage> replies = export(op, 0, 0, 2);
        assertEquals(2, replies.size());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (GuideNhRegionExportReplyMessage reply : replies) {
            assertEquals(7, reply.getRequestId());
            assertEquals(2, reply.getPacketCount());
            assertEquals("", reply.getError());
            joined.writeBytes(reply.getData());
        }
        // The chest's tile data keeps its absolute coordinates x:0,y:65,z:1, while its pos is
        // relative to the region corner.
        assertEquals("{size:[I;2,2,2],blocks:[{pos:[I;0,0,0],id:\"minecraft:stone\",meta:0},"
            + "{pos:[I;1,0,0],id:\"minecraft:planks\",meta:2},{pos:[I;0,1,1],id:\"minecraft:chest\",meta:3,"
            + "nbt:{Lock:\"" + lock + "\",x:0,y:65,z:1}}],entities:[{id:\"Pig\",Pos:[1.5d,64.0d,0.0d]}]}",
            joined.toString(StandardCharsets.UTF_8));
    }

    @Test
    void invalidCoordinates() {
        // A region that starts at x Integer.MAX_VALUE has no int room for its second block.
        assertEquals("Invalid region coordinates", exportError(op, 0, Integer.MAX_VALUE, 2));
    }

    @Test
    void regionTooLarge() {
        // 4,194,305 by 2 by 2 is 16,777,220 blocks, which is four more than 2 to the 24th.
        assertEquals("Region too large", exportError(op, 0, 0, 4_194_305));
    }

    @Test
    void otherDimensionOrNotOp() {
        assertEquals("Scene export is not allowed in this dimension", exportError(op, 1, 0, 2));
        assertEquals("Scene export is not allowed in this dimension", exportError(login(world, 1), 0, 0, 2));
    }

    @Test
    void unloadedChunk() {
        // A region that starts at x 15 and is two blocks wide spans x 15 and 16, so it crosses the
        // chunk boundary at x 16.
        world.unloadChunkAt(16, 0);
        assertEquals("The selected region contains unloaded chunks", exportError(op, 0, 15, 2));
    }

    @Test
    void retainedBytesLimit() {
        NBTTagCompound data = new NBTTagCompound();
        // A 64 MiB byte array in a chest inside the region pushes the export past its memory
        // limit.
        data.func_74782_a("Data", new NBTTagByteArray(new byte[64 * 1024 * 1024]));
        world.func_147465_d(1, 65, 1, Blocks.field_150486_ae, 0, 2);
        world.func_147455_a(1, 65, 1, TileEntity.func_145827_c(data));
        assertEquals("Region export exceeds its memory limit", exportError(op, 0, 0, 2));
    }

    @Test
    void fullQueue() {
        // No tick runs between these sends, so all four requests are still waiting when the fifth
        // is refused.
        for (int request = 0; request < 4; request++) {
            GuideNhNetwork.channel()
                .sendToServer(new GuideNhRegionExportRequestMessage(request, 0, 0, 64, 0, 1, 1, 1, false), op);
        }
        assertEquals("Server request queue is full", exportError(op, 0, 0, 1));
    }
}
