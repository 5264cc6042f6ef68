/*
 * Plain snapshot of one fluid tank. FluidTankRenderer fills it during extraction and reads only it
 * when submitting geometry, so drawing never touches the block entity.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.BlockEntityRenderState;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

public class FluidTankRenderState extends BlockEntityRenderState {
  public int fluidType = FluidTankBlockEntity.FLUID_EMPTY;
  public int amountMb = 0;
  public int capacityMb = 0;
  public float fillFraction = 0.0F;
  /**
   * Fill of this block alone, as the tank reports it; this sets the drawn fluid height, not
   * fillFraction.
   */
  public float localFill = 0.0F;
  public boolean fluidAbove = false;

  public boolean northConnected = false;
  public boolean southConnected = false;
  public boolean eastConnected = false;
  public boolean westConnected = false;
  public boolean upConnected = false;
  public boolean downConnected = false;

  public boolean northPort = false;
  public boolean southPort = false;
  public boolean eastPort = false;
  public boolean westPort = false;
  public boolean upPort = false;
  public boolean downPort = false;
}
