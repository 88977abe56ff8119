// Stand-in for the maker's ad helper, which can't be had here: one ad unit the host offers (network, unit id, ...).
package com.doodlemobile.helper;

public class AdSpec {
    public final AdNetwork network;
    public final String unitId;
    public final boolean enabled;
    public final AdPosition position;
    public final int priority;

    public AdSpec(AdNetwork network, String unitId, boolean enabled, AdPosition position, int priority) {
        this.network = network;
        this.unitId = unitId;
        this.enabled = enabled;
        this.position = position;
        this.priority = priority;
    }
}
