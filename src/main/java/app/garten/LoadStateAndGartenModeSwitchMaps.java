package app.garten;

import app.ui.notes.GartenAction;
import app.state.LoadState;

/**
 * LoadState ordinals map to 1 to 3 and GartenAction ordinals map to 1 to 2, in separate tables.
 */
public final class LoadStateAndGartenModeSwitchMaps {
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$ui$notes$GartenAction;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Only MANAGER_GARTEN and TOGGLE_GARTEN are numbered. Any other GartenAction constant reads
        // 0.
        $SwitchMap$app$ui$notes$GartenAction = new int[GartenAction.values().length];
        $SwitchMap$app$ui$notes$GartenAction[GartenAction.MANAGER_GARTEN.ordinal()] = 1;
        $SwitchMap$app$ui$notes$GartenAction[GartenAction.TOGGLE_GARTEN.ordinal()] = 2;
    }
}
