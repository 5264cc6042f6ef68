/*
 * Non-instantiable holder for an overlay type that nothing here ever constructs.
 */
package com.galnetec.enginarium.client.compat;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    public static final class CrumblingOverlay {
        private CrumblingOverlay() {
        }
    }
}
