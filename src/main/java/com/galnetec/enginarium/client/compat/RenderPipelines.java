/*
 * Enum with one constant, GUI_TEXTURED, used as a pipeline identifier.
 */
package com.galnetec.enginarium.client.compat;

public enum RenderPipelines {
    GUI_TEXTURED
}
