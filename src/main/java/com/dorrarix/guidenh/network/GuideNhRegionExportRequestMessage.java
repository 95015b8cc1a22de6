/*
 * A client's request to export a region of its dimension: the lowest corner, the size along each
 * axis and whether entities are included, under an id that the replies carry back.
 */
package com.dorrarix.guidenh.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

/**
 * Decoded on the server from a default-constructed instance; the public constructor is for the
 * sending side.
 */
public class GuideNhRegionExportRequestMessage implements IMessage {

    private int requestId;
    private int dimensionId;
    private int x;
    private int y;
    private int z;
    private int sizeX;
    private int sizeY;
    private int sizeZ;
    private boolean includeEntities;

    public GuideNhRegionExportRequestMessage() {}

    /**
     * Arguments follow the order the fields are written in: id, dimension, corner, sizes, entity
     * flag.
     */
    public GuideNhRegionExportRequestMessage(int requestId, int dimensionId, int x, int y, int z, int sizeX,
        int sizeY, int sizeZ, boolean includeEntities) {
        this.requestId = requestId;
        this.dimensionId = dimensionId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.includeEntities = includeEntities;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Eight ints and one boolean, 33 bytes on the wire; fromBytes and toBytes must keep the
        // same order.
        requestId = buf.readInt();
        dimensionId = buf.readInt();
        x = buf.readInt();
        y = buf.readInt();
        z = buf.readInt();
        // Sizes are taken as sent; createIncrementalSelectionExport is where an oversized volume
        // turns into null.
        sizeX = buf.readInt();
        sizeY = buf.readInt();
        sizeZ = buf.readInt();
        // readBoolean and writeBoolean use one byte, so the message ends right after it.
        includeEntities = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(requestId);
        buf.writeInt(dimensionId);
        buf.writeInt(x);
        buf.writeInt(y);
        buf.writeInt(z);
        buf.writeInt(sizeX);
        buf.writeInt(sizeY);
        buf.writeInt(sizeZ);
        buf.writeBoolean(includeEntities);
    }

    public int getRequestId() {
        return requestId;
    }

    public int getDimensionId() {
        return dimensionId;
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

    public int getSizeX() {
        return sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    public int getSizeZ() {
        return sizeZ;
    }

    public boolean isIncludeEntities() {
        return includeEntities;
    }
}
