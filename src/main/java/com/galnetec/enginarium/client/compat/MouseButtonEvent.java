/*
 * Immutable value carrying a mouse button index and pointer coordinates.
 */
package com.galnetec.enginarium.client.compat;

public record MouseButtonEvent(double x, double y, int button) {
}
