// Stand-in for Minecraft 1.21.1's ServerBossBar: a boss bar shown to a set of players.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();
    private String shown = "";

    public class_3213(class_2561 name, class_1260 color, class_1261 style) {
        super(name, color, style);
    }

    public void method_14088(class_3222 player) {
        if (!players.add(player)) return;
        shown = describe();
        player.method_37908().report(player + " boss bar shown: " + shown);
    }

    public void method_14089(class_3222 player) {
        if (players.remove(player)) player.method_37908().report(player + " boss bar removed");
    }

    @Override
    protected void changed() {
        // Players see an update only when the rounded percent or the title text changes, while
        // Minecraft sends every change of progress.
        if (describe().equals(shown)) return;
        shown = describe();
        for (class_3222 player : players) player.method_37908().report(player + " boss bar: " + shown);
    }

    private String describe() {
        return name.getString() + " [" + Math.round(percent * 100) + "%]";
    }
}
