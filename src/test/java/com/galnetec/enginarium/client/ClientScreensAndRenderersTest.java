/*
 * Drives the client side through a single TestWorld. Each block in the first table is placed,
 * prepared and used, and must open its screen, which is drawn with a tooltip and saved as a PNG.
 * Each block in the second table is placed and set up into a state worth drawing, then rendered
 * with the camera at its corner. The recorded buffers must pass that entry's check. Setups run
 * right after placement and before the block is used or rendered.
 */
package com.galnetec.enginarium.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.autocrafting.CraftingStationContent;
import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.energycore.EnergyCoreBlockEntity;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.enderpipe.EnderPipeBlockEntity;
import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.farm.FarmContent;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;
import com.galnetec.enginarium.godpower.GodPowerContent;
import com.galnetec.enginarium.lavaengine.LavaEngineContent;
import com.galnetec.enginarium.machine.ElectricFurnaceContent;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.machine.SawmillContent;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.pump.PumpContent;
import com.galnetec.enginarium.quarry.QuarryContent;
import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.steamengine.SteamEngineContent;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ClientScreensAndRenderersTest {
    /**
     * Open pairs a block with the screen class that using it must open, plus a setup to run on it
     * first.
     */
    record Open(ItemLike block, Class<?> screen, Consumer<BlockPos> setup) {
    }

    /**
     * Draw names a renderer case: the block, a setup, and a check on the vertices recorded when it
     * renders.
     */
    record Draw(String name, ItemLike block, Consumer<BlockPos> setup, Predicate<RecordingBufferSource> drawn) {
    }

    @Test
    void eachScreenOpensFromItsBlockAndEachRendererDraws() throws Exception {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        world.player.getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 20));
        Consumer<BlockPos> none = pos -> { };
        // A god power block feeds the machine at pos through a wooden and a diamond conductive pipe.
        Consumer<BlockPos> powered = pos -> {
            world.place(pos.west(), ConductivePipeContent.DIAMOND, Direction.NORTH);
            world.place(pos.relative(Direction.WEST, 2), ConductivePipeContent.WOODEN, Direction.NORTH);
            world.place(pos.relative(Direction.WEST, 3), GodPowerContent.GOD_POWER, Direction.NORTH);
            // Forty ticks give the power time to travel through both pipes before the machine is
            // used.
            world.tick(40);
        };
        List<Open> screens = List.of(
                new Open(ModBlocks.WOODEN_PIPE.get(), WoodenPipeScreen.class, none),
                new Open(ModBlocks.DIAMOND_PIPE.get(), DiamondPipeScreen.class, none),
                new Open(ModBlocks.LIQUID_DISTRIBUTION_PIPE.get(), LiquidDistributionPipeScreen.class, none),
                new Open(ModBlocks.REDSTONE_ENGINE.get(), RedstoneEngineScreen.class, pos -> {
                    world.set(pos.below(), Blocks.REDSTONE_BLOCK);
                    // The redstone block below turns the engine on, and 200 ticks let it run
                    // before its screen is opened.
                    world.tick(200);
                }),
                new Open(Blocks.CHEST, VanillaStencilChestScreen.class, none),
                new Open(PumpContent.PUMP, PumpScreen.class, none),
                new Open(EnderPipeContent.ITEM_PIPE, EnderPipeScreen.class, none),
                new Open(ElectricFurnaceContent.ELECTRIC_FURNACE, ElectricFurnaceScreen.class, none),
                new Open(SawmillContent.SAWMILL, SawmillScreen.class, none),
                new Open(MaceratorContent.MACERATOR, MaceratorScreen.class, powered),
                new Open(LavaEngineContent.LAVA_ENGINE, LavaEngineScreen.class, none),
                new Open(FarmContent.FARM_MACHINE, FarmMachineScreen.class, none),
                new Open(ChestContent.DIAMOND_CHEST, EnginariumChestScreen.class, none),
                new Open(SteamEngineContent.STEAM_ENGINE, SteamEngineScreen.class, none),
                new Open(CraftingStationContent.CRAFTING_STATION, CraftingStationScreen.class, none));
        int x = 0;
        for (Open open : screens) {
            // Screens are spaced 8 blocks apart on x, which leaves room for the three-block power
            // chain to the west of each powered machine.
            BlockPos pos = new BlockPos(x += 8, 64, 0);
            world.place(pos, open.block(), Direction.NORTH);
            open.setup().accept(pos);
            world.use(pos);
            String name = open.screen().getSimpleName();
            // The screen's simple name is the failure message and also names the PNG.
            assertInstanceOf(open.screen(), mc.screen, name);
            // The canvas has the client's GUI size, so screen layout and mouse coordinates match
            // the screen's own.
            GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
            // The mouse rests over the right-hand gauge of a 176 x 166 panel (at 152, 52): e.g. the macerator's EJ tooltip.
            mc.screen.renderWithTooltip(graphics, 152 + 148, 52 + 40, 0.0F);
            // Each screen is written to target/screens so its look can be checked by eye.
            graphics.writePng(Path.of("target/screens/" + name + ".png"));
            // Closing each screen first means the next use opens a new one.
            mc.screen.onClose();
        }

        // The default check only requires that at least one vertex was recorded.
        Predicate<RecordingBufferSource> any = buffers -> buffers.vertexCount() > 0;
        List<Draw> renderers = List.of(
                new Draw("tank with water", ModBlocks.FLUID_TANK.get(), pos -> world.<FluidTankBlockEntity>blockEntity(pos).fillNetwork(1, 8000), any),
                new Draw("quarry laser", QuarryContent.QUARRY, powered, any),
                // The lid swings up over the client's ticks: its front edge rises above the block.
                new Draw("open chest", ChestContent.GOLD_CHEST, pos -> {
                    world.use(pos);
                    for (int i = 0; i < 10; i++) {
                        mc.tick();
                    }
                }, buffers -> buffers.renderTypes().stream().flatMap(type -> buffers.vertices(type).stream()).anyMatch(v -> v.y > 1.2F)),
                new Draw("charged core", EnergyCoreContent.ENERGY_CORE, pos -> world.<EnergyCoreBlockEntity>blockEntity(pos).receiveEnergy(1_000_000, false), any),
                new Draw("ender pipe channels", EnderPipeContent.ITEM_PIPE, pos -> {
                    // Two channels get colour indices 4 and 11, giving the renderer channel marks
                    // to draw.
                    world.<EnderPipeBlockEntity>blockEntity(pos).setChannelColor(0, 4);
                    world.<EnderPipeBlockEntity>blockEntity(pos).setChannelColor(1, 11);
                }, any),
                new Draw("pipe item", ModBlocks.COBBLESTONE_PIPE.get(), pos -> world.<PipeBlockEntity>blockEntity(pos).tryInsertItem(new ItemStack(Items.DIAMOND), Direction.WEST), any),
                new Draw("fluid pipe water", ModBlocks.FLUID_PIPE.get(), pos -> world.<FluidPipeBlockEntity>blockEntity(pos).receiveFluid(1, 100, Direction.WEST), any),
                new Draw("linked markers", ModBlocks.MARKER.get(), pos -> {
                    // A second marker five blocks east, followed by using the first, gives the
                    // renderer a link to draw.
                    world.place(pos.relative(Direction.EAST, 5), ModBlocks.MARKER.get(), Direction.NORTH);
                    world.use(pos);
                }, any));
        int z = 0;
        for (Draw draw : renderers) {
            // Renderer cases stand 40 blocks apart on z at x = 200, away from the row of screens.
            BlockPos pos = new BlockPos(200, 64, z += 40);
            world.place(pos, draw.block(), Direction.NORTH);
            draw.setup().accept(pos);
            // With the camera at the block's corner the vertices come out in block coordinates.
            mc.gameRenderer.getMainCamera().setPosition(Vec3.atLowerCornerOf(pos));
            // The entry's name is the failure message, so a failing renderer names itself.
            assertTrue(draw.drawn().test(world.render(mc, pos)), draw.name());
        }
    }
}
