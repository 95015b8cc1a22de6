/*
 * Stand-in for FML's MessageContext: the connection a message came in on.
 */
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.network.NetHandlerPlayServer;

public class MessageContext {

    private final NetHandlerPlayServer netHandler;

    public MessageContext(NetHandlerPlayServer netHandler, Side side) {
        this.netHandler = netHandler;
    }

    public NetHandlerPlayServer getServerHandler() {
        return netHandler;
    }
}
