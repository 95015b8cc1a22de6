/*
 * Uploads structure text in fragments over the network channel and checks that the next server
 * tick places the blocks. It also checks that nothing is placed when the server stops between
 * fragments, when the text fails the SNBT check, when the sender has level 1 or when the sender
 * logged out. GuideNhStructureTransfers and GuideNhStructureChunkAssembler are also tested
 * directly for their fragment rules. Login is checked to open a session and send one hello
 * message, and logout to close only that player's session and queued work.
 */
package com.dorrarix.guidenh.network;

import static com.dorrarix.guidenh.GuideNhTestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorrarix.guidenh.GuideNhTestServer;
import com.dorrarix.guidenh.guide.internal.structure.GuideNhStructureRuntime;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GuideNhStructureUploadTest {

    private final World world = new World();
    private final EntityPlayerMP player = login(world, 2);

    @AfterEach
    void stop() {
        GuideNhTestServer.stop();
    }

    @Test
    void placesStructureFromFragmentsOutOfOrder() {
        // The fragments are sent out of order, and the block stays air until the following tick
        // places the structure.
        upload(player, 10, STRUCTURE, 3, 2, 0, 1);
        assertEquals(Blocks.field_150350_a, world.func_147439_a(10, 70, 20));
        tick();
        assertEquals(Blocks.field_150348_b, world.func_147439_a(10, 70, 20));
        assertEquals(Blocks.field_150486_ae, world.func_147439_a(11, 70, 20));
        assertEquals(3, world.func_72805_g(11, 70, 20));
        // The chest keeps meta 3, and its tile entity's x field holds the placed x of 11.
        assertEquals(11, world.func_147438_o(11, 70, 20).field_145851_c);
    }

    @Test
    void serverStoppingClearsQueuedWorkAndTransfers() {
        List<EntityPlayerMP> ran = new ArrayList<>();
        GuideNhServerRequests.instance().enqueue(player, 1, ran::add);
        upload(player, 10, STRUCTURE, 2, 0);
        GuideNhTestServer.stop();
        // The last fragment arrives after the stop, yet the transfer begun before the stop is
        // never completed and nothing is placed.
        upload(player, 10, STRUCTURE, 2, 1);
        tick();
        assertEquals(List.of(), ran);
        assertEquals(Blocks.field_150350_a, world.func_147439_a(10, 70, 20));
    }

    @Test
    void placesNothingForTextFailingTheSnbtCheckOrForNonOp() {
        // The 128 nested lists make the text fail the SNBT check, so the upload places nothing.
        upload(player, 10, STRUCTURE.replace("]}", "],deep:" + "[".repeat(128) + "]".repeat(128) + "}"), 1, 0);
        upload(login(world, 1), 10, STRUCTURE, 1, 0);
        tick();
        assertEquals(Blocks.field_150350_a, world.func_147439_a(10, 70, 20));
    }

    @Test
    void transferRules() {
        GuideNhStructureTransfers transfers = new GuideNhStructureTransfers();
        UUID id = UUID.randomUUID();
        transfers.accept(id, fragment(1, 0, 2, 0, "ab"));
        assertThrows(IllegalArgumentException.class, () -> transfers.accept(id, fragment(1, 1, 2, 5, "cd")));
        // This returns null instead of "abcd", so the rejected call above also discarded the
        // stored fragment 0.
        assertNull(transfers.accept(id, fragment(1, 1, 2, 0, "cd")));
        transfers.accept(id, fragment(2, 0, 2, 0, "ab"));
        // A third transfer is refused while transfers 1 and 2 are still open.
        assertThrows(IllegalStateException.class, () -> transfers.accept(id, fragment(3, 0, 1, 0, "x")));
        // Unlike the earlier mismatch, this oversized fragment leaves the stored fragment 1 in
        // place, as the next call shows by completing "abcd".
        assertThrows(IllegalArgumentException.class,
            () -> transfers.accept(id, fragment(1, 0, 2, 0, "x".repeat(27 * 1024 + 1))));
        assertEquals("abcd", transfers.accept(id, fragment(1, 0, 2, 0, "ab")));

        GuideNhStructureChunkAssembler assembler = new GuideNhStructureChunkAssembler(2);
        assertNull(assembler.accept(fragment(1, 0, 2, 0, "AB")));
        // The repeat of index 0 is ignored: the total stays at the 2 bytes of "AB", and the result
        // begins with AB.
        assertNull(assembler.accept(fragment(1, 0, 2, 0, "XYZ")));
        assertEquals(2, assembler.getTotalBytes());
        assertEquals("ABC", assembler.accept(fragment(1, 1, 2, 0, "C")));
    }

    @Test
    void loginAndLogout() {
        EntityPlayerMP other = login(world, 2);
        var sessions = GuideNhStructureRuntime.getServerSessionStore();
        assertTrue(sessions.hasSession(player.func_110124_au()));
        assertEquals(1, received(player, GuideNhServerHelloMessage.class).size());
        List<EntityPlayerMP> ran = new ArrayList<>();
        GuideNhServerRequests.instance().enqueue(player, 1, ran::add);
        GuideNhServerRequests.instance().enqueue(other, 1, ran::add);
        upload(player, 10, STRUCTURE, 2, 0);

        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertFalse(sessions.hasSession(player.func_110124_au()));
        assertTrue(sessions.hasSession(other.func_110124_au()));
        // This fragment arrives after logout and does not complete the transfer begun before it.
        upload(player, 10, STRUCTURE, 2, 1);
        tick();
        assertEquals(List.of(other), ran);
        assertEquals(Blocks.field_150350_a, world.func_147439_a(10, 70, 20));
    }
}
