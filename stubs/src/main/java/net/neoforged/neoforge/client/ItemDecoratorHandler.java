// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.neoforged.neoforge.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The item decorators registered per item (through RegisterItemDecorationsEvent), run by
 * GuiGraphics.renderItemDecorations.
 */
public final class ItemDecoratorHandler {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new ConcurrentHashMap<>();
    private static final ItemDecoratorHandler EMPTY = new ItemDecoratorHandler(List.of());

    private final List<IItemDecorator> itemDecorators;

    private ItemDecoratorHandler(List<IItemDecorator> itemDecorators) {
        this.itemDecorators = itemDecorators;
    }

    /**
     * Host registration, called by RegisterItemDecorationsEvent.register.
     */
    public static void register(Item item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item, key -> new CopyOnWriteArrayList<>()).add(decorator);
    }

    public static ItemDecoratorHandler of(ItemStack stack) {
        List<IItemDecorator> decorators = DECORATORS.get(stack.getItem());
        return decorators == null ? EMPTY : new ItemDecoratorHandler(decorators);
    }

    public void render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        for (IItemDecorator decorator : itemDecorators) {
            decorator.render(guiGraphics, font, stack, xOffset, yOffset);
        }
    }
}
