// Stand-in for Minecraft 1.21.1's Item: stack size, durability and pickaxe tier (-1: no pickaxe).
package net.minecraft;

public class class_1792 {
    final int maxCount;
    final int maxDamage;
    final int pickaxeTier;

    public class_1792(int maxCount, int maxDamage, int pickaxeTier) {
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
        this.pickaxeTier = pickaxeTier;
    }

    /** The plain name: the id's path in title case. */
    public String getName() {
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(this).method_12832().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
