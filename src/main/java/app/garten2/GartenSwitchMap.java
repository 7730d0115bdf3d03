/*
 * Maps each GartenAction ordinal to a case number: TOGGLE_GARTEN reads 1, MANAGER_GARTEN reads 2,
 * and any other action reads 0.
 */
package app.garten2;

import app.ui.notes.GartenAction;

/**
 * Ordinal lookup table for switching over {@link GartenAction}.
 */
public final class GartenSwitchMap {
    public static final int[] $SwitchMap$app$ui$notes$GartenAction = new int[GartenAction.values().length];

    static {
        $SwitchMap$app$ui$notes$GartenAction[GartenAction.TOGGLE_GARTEN.ordinal()] = 1;
        $SwitchMap$app$ui$notes$GartenAction[GartenAction.MANAGER_GARTEN.ordinal()] = 2;
    }
}
