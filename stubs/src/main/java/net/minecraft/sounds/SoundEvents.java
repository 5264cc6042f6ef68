// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla sounds the mod names. The stand-in has no sound registry, so each is a direct
 * holder (its unwrapKey() is empty); the event's getLocation() gives the vanilla id.
 */
public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON =
            Holder.direct(SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("item.armor.equip_iron")));

    private SoundEvents() {
    }
}
