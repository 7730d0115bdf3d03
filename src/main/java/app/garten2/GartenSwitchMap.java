package app.garten2;

import app.ui.notes.GartenAction;

/**
 * Ordinal lookup table for switching over {@link GartenAction}.
 */
public final class GartenSwitchMap {
    /**
     * Sized to values().length so every ordinal fits; constants not listed keep 0.
     */
    public static final int[] $SwitchMap$app$model$GartenAction = new int[GartenAction.values().length];

    static {
        $SwitchMap$app$model$GartenAction[GartenAction.TOGGLE_GARTEN.ordinal()] = 1;
        $SwitchMap$app$model$GartenAction[GartenAction.MANAGER_GARTEN.ordinal()] = 2;
    }
}
