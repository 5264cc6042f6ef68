// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    private static final Set<TicketController> REGISTERED = ConcurrentHashMap.newKeySet();

    public void register(TicketController controller) {
        REGISTERED.add(controller);
    }

    static boolean isRegistered(TicketController controller) {
        return REGISTERED.contains(controller);
    }
}
