// Stand-in for Minecraft 1.21.1's BossBar: a title and a progress from 0 to 1.
package net.minecraft;

public abstract class class_1259 {
    protected class_2561 name;
    protected float percent = 1.0F;

    public enum class_1260 {
        field_5785
    }

    public enum class_1261 {
        field_5795
    }

    protected class_1259(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name;
    }

    /** The new title is shown with the next progress. */
    public void method_5413(class_2561 name) {
        this.name = name;
    }

    public void method_5408(float percent) {
        this.percent = percent;
        changed();
    }

    protected abstract void changed();
}
