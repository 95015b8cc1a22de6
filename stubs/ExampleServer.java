/*
 * Example server, part of the host stand-in: a world, the mod's init, an op's login and region
 * export, ticks, the reply uploaded in fragments to 100,70,100, a tick, the blocks there, logout.
 */
import com.dorrarix.guidenh.GuideNh;
import com.dorrarix.guidenh.network.GuideNhNetwork;
import com.dorrarix.guidenh.network.GuideNhRegionExportReplyMessage;
import com.dorrarix.guidenh.network.GuideNhRegionExportRequestMessage;
import com.dorrarix.guidenh.network.GuideNhStructureRequestMessage;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class ExampleServer {

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        World world = new World();
        world.func_147465_d(0, 64, 0, Blocks.field_150348_b, 0, 2);
        world.func_147465_d(1, 64, 0, Blocks.field_150344_f, 2, 2);
        world.func_147465_d(1, 65, 1, Blocks.field_150486_ae, 3, 2);
        world.func_147455_a(1, 65, 1, TileEntity.func_145827_c(
            (NBTTagCompound) JsonToNBT.func_150315_a("{id:\"Chest\",Items:[{Slot:0b,id:4s,Count:64b}]}")));

        GuideNh mod = new GuideNh();
        mod.init(new FMLInitializationEvent());
        // FML's EntityPlayerMP takes no permission level and checks the server's op list in
        // func_70003_b; here level 4 is passed in directly, above the level 2 that structure
        // access requires.
        EntityPlayerMP player = new EntityPlayerMP(world, 4);
        new NetHandlerPlayServer(player);
        server.func_71203_ab().field_72404_b.add(player);
        var bus = FMLCommonHandler.instance().bus();
        var channel = GuideNhNetwork.channel();
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println("Login; the client received " + channel.received(player).get(0).getClass().getSimpleName());

        // FML's SimpleNetworkWrapper has no received method, and its sendToServer takes only the
        // message; the two-argument form exists only in this stub.
        channel.sendToServer(new GuideNhRegionExportRequestMessage(1, 0, 0, 64, 0, 2, 2, 2, true), player);
        int ticks = 0;
        for (; channel.received(player).size() < 2; ticks++) {
            bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (var message : channel.received(player)) {
            if (message instanceof GuideNhRegionExportReplyMessage packet) {
                System.out.print(packet.getError());
                reply.writeBytes(packet.getData());
            }
        }
        byte[] bytes = reply.toByteArray();
        System.out.println("Export of 2x2x2 at 0,64,0 after " + ticks + " tick(s):\n" + reply);

        int fragments = (bytes.length + 63) / 64;
        for (int index = 0; index < fragments; index++) {
            channel.sendToServer(new GuideNhStructureRequestMessage((byte) 0, 1, index, fragments, 100, 70, 100,
                Arrays.copyOfRange(bytes, index * 64, Math.min(bytes.length, index * 64 + 64))), player);
        }
        bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        System.out.println("Uploaded in " + fragments + " fragments to 100,70,100; after a tick:");
        for (int index = 0; index < 8; index++) {
            int x = 100 + index % 2, y = 70 + index / 4, z = 100 + index / 2 % 2;
            TileEntity tile = world.func_147438_o(x, y, z);
            System.out.println("  " + x + "," + y + "," + z + " " + Block.field_149771_c.func_148750_c(
                world.func_147439_a(x, y, z)) + " meta " + world.func_72805_g(x, y, z)
                + (tile == null ? "" : " with tile"));
        }
        bus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        mod.serverStopping(new FMLServerStoppingEvent());
        System.out.println("Logout; server stopped");
    }
}
