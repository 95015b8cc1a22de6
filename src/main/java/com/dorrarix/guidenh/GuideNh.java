/*
 * The mod class FML loads. Init registers the network channel's messages and puts the session
 * events and the server request queue on the FML bus; server stopping drops queued work and open
 * structure transfers.
 */
package com.dorrarix.guidenh;

import com.dorrarix.guidenh.network.GuideNhNetwork;
import com.dorrarix.guidenh.network.GuideNhNetworkEvents;
import com.dorrarix.guidenh.network.GuideNhServerRequests;
import com.dorrarix.guidenh.network.GuideNhStructureRequestHandler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;

@Mod(modid = "guidenh")
public class GuideNh {

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        GuideNhNetwork.init();
        FMLCommonHandler.instance()
            .bus()
            .register(new GuideNhNetworkEvents());
        FMLCommonHandler.instance()
            .bus()
            .register(GuideNhServerRequests.instance());
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        GuideNhServerRequests.instance()
            .clear();
        GuideNhStructureRequestHandler.clearTransfers();
    }
}
