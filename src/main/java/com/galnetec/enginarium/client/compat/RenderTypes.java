/*
 * Static pass-throughs to the vanilla translucent and cutout entity RenderType factories for a
 * given texture; the class cannot be instantiated.
 */
package com.galnetec.enginarium.client.compat;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return RenderType.entityTranslucent(texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return RenderType.entityCutout(texture);
    }
}
