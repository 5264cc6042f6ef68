/*
 * Defines, for each of four chest tiers, an id, a storage slot count with its grid of columns and
 * rows, the GUI width and height, and x/y origins for the storage grid, the stencil area, the
 * player inventory and the hotbar. Each constant sets these values once, and plain accessors read
 * them.
 */
package com.galnetec.enginarium.chest;

public enum ChestTier {
    /**
     * storageSlots equals columns times rows for every tier: IRON 9 times 6 is 54, GOLD 9 times 9
     * is 81, DIAMOND and OBSIDIAN 12 times 9 is 108.
     */
    IRON("iron",       54, 9, 6, 210, 222, 11,  18, 182, 18,  11, 140,  11, 198),
    GOLD("gold",       81, 9, 9, 210, 276, 11,  18, 182, 18,  11, 194,  11, 252),
    DIAMOND("diamond", 108,12,9, 264,276,  11, 18, 236, 18,  38, 194,  38, 252),
    /**
     * OBSIDIAN repeats every DIAMOND value, so the two tiers differ only in id.
     */
    OBSIDIAN("obsidian", 108, 12, 9, 264, 276, 11, 18, 236, 18, 38, 194, 38, 252);

    private final String id;
    private final int storageSlots;
    private final int columns;
    private final int rows;
    private final int guiWidth;
    private final int guiHeight;
    private final int storageX;
    private final int storageY;
    private final int stencilX;
    private final int stencilY;
    private final int playerX;
    private final int playerY;
    private final int hotbarX;
    private final int hotbarY;

    /**
     * Arguments are positional and follow field order, so each constant's fourteen values must
     * keep this sequence; swapping two ints still compiles but moves a GUI element.
     */
    ChestTier(String id, int storageSlots, int columns, int rows, int guiWidth, int guiHeight, int storageX, int storageY, int stencilX, int stencilY, int playerX, int playerY, int hotbarX, int hotbarY) {
        this.id = id;
        this.storageSlots = storageSlots;
        this.columns = columns;
        this.rows = rows;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.storageX = storageX;
        this.storageY = storageY;
        this.stencilX = stencilX;
        this.stencilY = stencilY;
        this.playerX = playerX;
        this.playerY = playerY;
        this.hotbarX = hotbarX;
        this.hotbarY = hotbarY;
    }

    public String id() {
        return id;
    }

    public int storageSlots() {
        return storageSlots;
    }

    public int columns() {
        return columns;
    }

    public int rows() {
        return rows;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public int storageX() {
        return storageX;
    }

    public int storageY() {
        return storageY;
    }

    public int stencilX() {
        return stencilX;
    }

    public int stencilY() {
        return stencilY;
    }

    public int playerX() {
        return playerX;
    }

    public int playerY() {
        return playerY;
    }

    public int hotbarX() {
        return hotbarX;
    }

    public int hotbarY() {
        return hotbarY;
    }
}
