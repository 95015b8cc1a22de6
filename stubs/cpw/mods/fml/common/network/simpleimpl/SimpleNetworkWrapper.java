/*
 * Stand-in for FML's SimpleNetworkWrapper; every message goes through a ByteBuf as on the wire.
 * With no client, sendToServer names the sending player, and received lists what sendTo delivered.
 */
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;

public class SimpleNetworkWrapper {

    private final Map<Class<?>, IMessageHandler<IMessage, ?>> handlers = new ConcurrentHashMap<>();
    private final Map<EntityPlayerMP, List<IMessage>> received = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
        Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        handlers.put(type, (IMessageHandler<IMessage, ?>) create(handler));
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        received(player).add(transmit(message));
    }

    public void sendToServer(IMessage message, EntityPlayerMP sender) {
        // The handler runs at once on the calling thread and its reply is dropped, unlike FML,
        // which sends a non-null reply back to the sender.
        handlers.get(message.getClass())
            .onMessage(transmit(message), new MessageContext(sender.field_71135_a, Side.SERVER));
    }

    public List<IMessage> received(EntityPlayerMP player) {
        return received.computeIfAbsent(player, key -> new CopyOnWriteArrayList<>());
    }

    private static IMessage transmit(IMessage message) {
        ByteBuf buffer = Unpooled.buffer();
        message.toBytes(buffer);
        IMessage decoded = create(message.getClass());
        decoded.fromBytes(buffer);
        return decoded;
    }

    private static <T> T create(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }
}
