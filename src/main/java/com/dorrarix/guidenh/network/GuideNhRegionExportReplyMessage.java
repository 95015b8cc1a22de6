/*
 * The answer to a region export request: one packet with an error text, or the structure text's
 * UTF-8 bytes in packets of at most 27 KiB, each with its index and the packet count.
 */
package com.dorrarix.guidenh.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A default-constructed instance is what FML fills through fromBytes; the factories below build
 * the outgoing ones.
 */
public class GuideNhRegionExportReplyMessage implements IMessage {

    /**
     * 27 × 1024 = 27,648 bytes of payload per packet.
     */
    private static final int MAX_PACKET_BYTES = 27 * 1024;

    private int requestId;
    private int packetIndex;
    private int packetCount;
    /**
     * Defaults are empty so a default instance still encodes, writing two zero-length fields.
     */
    private String error = "";
    private byte[] data = new byte[0];

    public GuideNhRegionExportReplyMessage() {}

    private GuideNhRegionExportReplyMessage(int requestId, int packetIndex, int packetCount, String error,
        byte[] data) {
        this.requestId = requestId;
        this.packetIndex = packetIndex;
        this.packetCount = packetCount;
        this.error = error;
        this.data = data;
    }

    public static GuideNhRegionExportReplyMessage error(int requestId, String error) {
        // An error is always a single packet, index 0 of 1, with no data.
        return new GuideNhRegionExportReplyMessage(requestId, 0, 1, error, new byte[0]);
    }

    public static List<GuideNhRegionExportReplyMessage> successPackets(int requestId, String structureText) {
        byte[] bytes = structureText.getBytes(StandardCharsets.UTF_8);
        // Ceiling division with at least one packet: 60,000 bytes give (60,000 + 27,647) / 27,648
        // = 3 packets of 27,648, 27,648 and 4,704 bytes, and empty text gives one empty packet.
        int count = Math.max(1, (bytes.length + MAX_PACKET_BYTES - 1) / MAX_PACKET_BYTES);
        List<GuideNhRegionExportReplyMessage> packets = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // The min clamps the end of the last packet to the array length.
            byte[] part = Arrays.copyOfRange(
                bytes,
                index * MAX_PACKET_BYTES,
                Math.min(bytes.length, (index + 1) * MAX_PACKET_BYTES));
            packets.add(new GuideNhRegionExportReplyMessage(requestId, index, count, "", part));
        }
        return packets;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Fields are read in the order toBytes writes them: three ints, then the error and the
        // data, each as a length-prefixed byte array.
        requestId = buf.readInt();
        packetIndex = buf.readInt();
        packetCount = buf.readInt();
        error = new String(GuideNhNetwork.readBytes(buf), StandardCharsets.UTF_8);
        data = GuideNhNetwork.readBytes(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(requestId);
        buf.writeInt(packetIndex);
        buf.writeInt(packetCount);
        GuideNhNetwork.writeBytes(buf, error.getBytes(StandardCharsets.UTF_8));
        GuideNhNetwork.writeBytes(buf, data);
    }

    public int getRequestId() {
        return requestId;
    }

    public int getPacketCount() {
        return packetCount;
    }

    /**
     * Empty on a success packet.
     */
    public String getError() {
        return error;
    }

    public byte[] getData() {
        return data;
    }
}
