/*
 * Checks that the lava engine turns stored lava into energy only while a lever powers it, and that
 * its open menu follows the engine's values as the lever is switched off.
 */
package com.galnetec.enginarium.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.lavaengine.LavaEngineBlockEntity;
import com.galnetec.enginarium.lavaengine.LavaEngineContent;
import com.galnetec.enginarium.lavaengine.LavaEngineMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EnergyE2Test {
    @Test
    void lavaEngineBurnsLavaIntoEnergyOnlyWhilePowered() {
        TestWorld world = new TestWorld();
        BlockPos enginePos = new BlockPos(0, 64, 0);
        BlockPos leverPos = enginePos.west();
        world.place(enginePos, LavaEngineContent.LAVA_ENGINE_ITEM, Direction.NORTH);
        world.set(leverPos, Blocks.LEVER);
        LavaEngineBlockEntity engine = world.blockEntity(enginePos);
        // The engine accepts all 1000 mB of lava handed to it.
        assertEquals(1000, engine.receiveLava(1000, false));

        // Unpowered, 20 ticks burn nothing: energy stays 0 and all the lava remains.
        world.tick(20);
        assertEquals(0, engine.getEnergyStored());
        assertEquals(1000, engine.getLavaStoredMb());

        world.use(leverPos);
        world.tick(10);
        // Each powered tick adds ENERGY_PER_TICK EJ and uses ENERGY_PER_TICK / EJ_PER_MB_LAVA mB
        // of lava. The lava check divides the ten-tick product, 10 × ENERGY_PER_TICK, by
        // EJ_PER_MB_LAVA as integers.
        assertEquals(10 * LavaEngineBlockEntity.ENERGY_PER_TICK, engine.getEnergyStored());
        assertEquals(1000 - 10 * LavaEngineBlockEntity.ENERGY_PER_TICK / LavaEngineBlockEntity.EJ_PER_MB_LAVA, engine.getLavaStoredMb());
        assertTrue(world.state(enginePos).getValue(LavaEngineContent.ACTIVE));

        world.player.setPos(0.5, 65, 3.5);
        world.use(enginePos);
        LavaEngineMenu menu = assertInstanceOf(LavaEngineMenu.class, world.player.containerMenu);
        assertEquals(engine.getEnergyStored(), menu.getEnergyStored());
        assertEquals(engine.getLavaStoredMb(), menu.getLavaStoredMb());
        assertTrue(menu.isActive());

        // Switching the lever off stops generation: energy holds for 10 ticks, and the menu
        // reports inactive while staying open.
        world.use(leverPos);
        int energy = engine.getEnergyStored();
        world.tick(10);
        assertEquals(energy, engine.getEnergyStored());
        assertFalse(menu.isActive());
        assertSame(menu, world.player.containerMenu, "still open");
    }
}
