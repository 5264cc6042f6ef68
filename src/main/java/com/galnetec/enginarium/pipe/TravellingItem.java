package com.galnetec.enginarium.pipe;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

/**
 * One stack crossing one pipe, from its input side (progress 0) to its output side (progress 1).
 * equals is not overridden: the pipe's lists find and remove entries by identity.
 */
public class TravellingItem {
    private final ItemStack stack;
    private final float speed;
    private Direction inputDirection;
    private Direction outputDirection;
    private float progress;

    public TravellingItem(ItemStack stack, Direction inputDirection, Direction outputDirection, float speed) {
        this.stack = stack;
        this.inputDirection = inputDirection;
        this.outputDirection = outputDirection;
        this.speed = speed;
    }

    /**
     * Moves the item on by its speed. Progress may pass 1; the pipe hands the item on then.
     */
    public void advance() {
        progress += speed;
    }

    public ItemStack getStack() {
        return stack;
    }

    public Direction getInputDirection() {
        return inputDirection;
    }

    public void setInputDirection(Direction inputDirection) {
        this.inputDirection = inputDirection;
    }

    public Direction getOutputDirection() {
        return outputDirection;
    }

    public void setOutputDirection(Direction outputDirection) {
        this.outputDirection = outputDirection;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getSpeed() {
        return speed;
    }
}
