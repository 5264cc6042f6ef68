/*
 * Loads the mod, prints how many enginarium entries each built-in registry holds and how many
 * items each creative tab shows, then runs a small server scene. In that scene a lever placed east
 * of a redstone engine is flipped by a player, and the server is ticked 100 times before the
 * engine's stored and maximum energy are printed. Output goes only to standard out; nothing is
 * asserted.
 */
package com.galnetec.enginarium.example;

import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/** Loads the mod through the stand-in host, then powers a redstone engine with a lever. */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        ModLoader.loadMods();
        // Registries are visited in their fixed order, and only keys in the enginarium namespace
        // are counted.
        for (MappedRegistry<?> registry : BuiltInRegistries.inOrder()) {
            long entries = registry.keySet().stream().filter(id -> id.getNamespace().equals("enginarium")).count();
            System.out.println(registry.key().location() + ": " + entries + " enginarium entries");
        }
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> System.out.println("creative tab: " + tab.getDisplayItems().size() + " items"));

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BlockPos engine = new BlockPos(0, 64, 0);
        // The lever sits directly beside the engine so that flipping it powers the engine.
        BlockPos lever = engine.east();
        level.setBlockAndUpdate(engine, ModBlocks.REDSTONE_ENGINE.get().defaultBlockState());
        level.setBlockAndUpdate(lever, Blocks.LEVER.defaultBlockState());
        // The player stands at x 3, two blocks east of the lever, so the lever is within reach.
        ServerPlayer player = server.addPlayer("example", 3, 64, 0);
        // A right-click with an empty hand on the lever's top face flips it on.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(lever), Direction.UP, lever, false));
        for (int tick = 0; tick < 100; tick++) {
            server.tickServer();
        }
        // The block entity at the engine position is cast straight to the engine type; this fails
        // if the placement above did not make one.
        RedstoneEngineBlockEntity blockEntity = (RedstoneEngineBlockEntity) level.getBlockEntity(engine);
        System.out.println("redstone engine after 100 ticks: " + blockEntity.getEnergyStored() + " / " + blockEntity.getEnergyCapacity() + " EJ");
    }
}
