// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The client's event hooks. The two "deliver" methods are the host's mouse and keyboard: they pass
 * one input through the hooks and the screen the way the game's input handlers do.
 */
public final class ClientHooks {
    private ClientHooks() {
    }

    /**
     * Returns true when the click was cancelled before reaching the screen.
     */
    public static boolean onScreenMouseClickedPre(Screen screen, double mouseX, double mouseY, int button) {
        return NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button)).isCanceled();
    }

    /**
     * Returns true when the key was cancelled before reaching the screen.
     */
    public static boolean onScreenKeyPressedPre(Screen screen, int keyCode, int scanCode, int modifiers) {
        return NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, keyCode, scanCode, modifiers)).isCanceled();
    }

    /**
     * Returns true when a listener used the key the screen did not use.
     */
    public static boolean onScreenKeyPressedPost(Screen screen, int keyCode, int scanCode, int modifiers) {
        return NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, keyCode, scanCode, modifiers)).isCanceled();
    }

    /**
     * Host mouse: moves the pointer to (mouseX, mouseY) over the screen and presses a button there.
     * Returns whether the click was used (by a listener cancelling it or by the screen).
     */
    public static boolean deliverMouseClick(Screen screen, double mouseX, double mouseY, int button) {
        screen.mouseMoved(mouseX, mouseY);
        if (onScreenMouseClickedPre(screen, mouseX, mouseY, button)) {
            return true;
        }
        return screen.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Host keyboard: presses a key (GLFW key code). With a screen open the key goes through the
     * screen's key hooks and the screen; with none it clicks and holds the key mappings bound to
     * it (release with KeyMapping.set(key, false)). Returns whether the key was used.
     */
    public static boolean deliverKeyPress(@Nullable Screen screen, int keyCode, int scanCode, int modifiers) {
        if (screen == null) {
            InputConstants.Key key = InputConstants.getKey(keyCode, scanCode);
            KeyMapping.set(key, true);
            KeyMapping.click(key);
            return true;
        }
        if (onScreenKeyPressedPre(screen, keyCode, scanCode, modifiers)) {
            return true;
        }
        if (screen.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        return onScreenKeyPressedPost(screen, keyCode, scanCode, modifiers);
    }
}
