/*
 * Sent to a player on login so the client knows the server side of GuideNH is present and starts
 * from fresh state. It has no body.
 */
package com.dorrarix.guidenh.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

public class GuideNhServerHelloMessage implements IMessage {

    @Override
    public void fromBytes(ByteBuf buf) {}

    @Override
    public void toBytes(ByteBuf buf) {}
}
