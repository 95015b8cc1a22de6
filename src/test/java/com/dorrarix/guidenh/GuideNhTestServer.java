/*
 * Lets tests run the mod as the host would: loading the class runs GuideNh's init once, login puts
 * a player on the server's list and posts the login event, tick posts an end-phase server tick,
 * and stop runs the mod's stopping handler. upload splits a text into fragments sent through the
 * channel, and received reads back the messages the channel recorded for a player.
 */
package com.dorrarix.guidenh;

import com.dorrarix.guidenh.network.GuideNhNetwork;
import com.dorrarix.guidenh.network.GuideNhStructureRequestMessage;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

/**
 * The host's part for the tests: one server, the mod started once through GuideNh, logins, ticks
 * and a client's uploads.
 */
public final class GuideNhTestServer {

    /**
     * Two by one by one: stone at 0,0,0, then two entries at 1,0,0, one whose id is meant to be
     * skipped and a chest with meta 3 whose tile x, y, z of 0 placement overwrites.
     */
    public static final String STRUCTURE = "{size:[I;2,1,1],blocks:[{pos:[I;0,0,0],id:\"minecraft:stone\",meta:0},"
        + "{pos:[I;1,0,0],id:\"minecraft:unknown\",meta:0},{pos:[I;1,0,0],id:\"minecraft:chest\",meta:3,"
        + "nbt:{id:\"Chest\",x:0,y:0,z:0}}]}";

    private static final GuideNh MOD = new GuideNh();
    private static final MinecraftServer SERVER = new MinecraftServer();

    static {
        MOD.init(new FMLInitializationEvent());
    }

    public static EntityPlayerMP login(World world, int permissionLevel) {
        EntityPlayerMP player = new EntityPlayerMP(world, permissionLevel);
        new NetHandlerPlayServer(player);
        SERVER.func_71203_ab().field_72404_b.add(player);
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public static void tick() {
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public static void stop() {
        MOD.serverStopping(new FMLServerStoppingEvent());
    }

    public static GuideNhStructureRequestMessage fragment(int transferId, int index, int count, int x, String text) {
        return new GuideNhStructureRequestMessage((byte) 0, transferId, index, count, x, 70, 20,
            text.getBytes(StandardCharsets.UTF_8));
    }

    // Sends the given fragments of text split into count parts, for x, 70, 20.
    public static void upload(EntityPlayerMP player, int x, String text, int count, int... indexes) {
        // Ceiling split by characters: a 10-character text in 3 parts uses 4 per part, so parts 0,
        // 1 and 2 cover 0–4, 4–8 and 8–10; every fragment uses transfer id 1.
        int part = (text.length() + count - 1) / count;
        for (int index : indexes) {
            GuideNhNetwork.channel().sendToServer(fragment(1, index, count, x,
                text.substring(index * part, Math.min(text.length(), index * part + part))), player);
        }
    }

    public static <T> List<T> received(EntityPlayerMP player, Class<T> type) {
        return GuideNhNetwork.channel().received(player).stream().filter(type::isInstance).map(type::cast).toList();
    }
}
