/*
 * Owns the mod's one message channel and registers the server-bound messages with their handlers.
 * Strings and byte arrays travel as an int length followed by the bytes.
 */
package com.dorrarix.guidenh.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

public class GuideNhNetwork {

    private static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("guidenh");

    private GuideNhNetwork() {}

    public static SimpleNetworkWrapper channel() {
        return CHANNEL;
    }

    public static void init() {
        CHANNEL.registerMessage(GuideNhRegionExportServerHandler.class, GuideNhRegionExportRequestMessage.class, 0,
            Side.SERVER);
        CHANNEL.registerMessage(GuideNhStructureRequestHandler.class, GuideNhStructureRequestMessage.class, 1,
            Side.SERVER);
    }

    static void writeBytes(ByteBuf buf, byte[] bytes) {
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    static byte[] readBytes(ByteBuf buf) {
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        return bytes;
    }
}
