/*
 * One fragment of a structure text that a client uploads: the action and transfer id select the
 * transfer, the chunk index and count place the fragment, and x, y, z name where the completed
 * structure goes.
 */
package com.dorrarix.guidenh.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

/**
 * FML decodes into a default-constructed instance; senders use the full constructor, as the test
 * harness's fragment does.
 */
public class GuideNhStructureRequestMessage implements IMessage {

    private byte action;
    private int transferId;
    private int chunkIndex;
    private int chunkCount;
    private int x;
    private int y;
    private int z;
    /**
     * Only a slice of the UTF-8 text; a slice may end inside a multi-byte character, which does no
     * harm because the assembler joins the bytes before decoding.
     */
    private byte[] structureBytes;

    public GuideNhStructureRequestMessage() {}

    public GuideNhStructureRequestMessage(byte action, int transferId, int chunkIndex, int chunkCount, int x, int y,
        int z, byte[] structureBytes) {
        this.action = action;
        this.transferId = transferId;
        this.chunkIndex = chunkIndex;
        this.chunkCount = chunkCount;
        // x, y, z travel in every fragment; the handler uses the ones from the fragment that
        // completes the transfer.
        this.x = x;
        this.y = y;
        this.z = z;
        this.structureBytes = structureBytes;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Wire order is one byte, six ints, then the length-prefixed payload, so 29 bytes of
        // header come before the structure bytes.
        action = buf.readByte();
        transferId = buf.readInt();
        chunkIndex = buf.readInt();
        chunkCount = buf.readInt();
        x = buf.readInt();
        y = buf.readInt();
        z = buf.readInt();
        structureBytes = GuideNhNetwork.readBytes(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(action);
        buf.writeInt(transferId);
        buf.writeInt(chunkIndex);
        buf.writeInt(chunkCount);
        buf.writeInt(x);
        buf.writeInt(y);
        buf.writeInt(z);
        GuideNhNetwork.writeBytes(buf, structureBytes);
    }

    public byte getAction() {
        return action;
    }

    public int getTransferId() {
        return transferId;
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public byte[] getStructureBytes() {
        return structureBytes;
    }
}
