package app.garten;

import app.ui.notes.GartenAction;
import app.state.LoadState;

/**
 * LoadState ordinals map to 1 to 3 and GartenMode ordinals map to 1 to 2, in separate tables.
 */
public final class LoadStateAndGartenModeSwitchMaps {
    public static final int[] $SwitchMap$app$garten$core$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$garten$core$model$GartenMode;

    static {
        $SwitchMap$app$garten$core$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$garten$core$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$garten$core$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Only MANAGER_GARTEN and TOGGLE_GARTEN are numbered. Any other GartenMode constant reads
        // 0.
        $SwitchMap$app$garten$core$model$GartenMode = new int[GartenAction.values().length];
        $SwitchMap$app$garten$core$model$GartenMode[GartenAction.MANAGER_GARTEN.ordinal()] = 1;
        $SwitchMap$app$garten$core$model$GartenMode[GartenAction.TOGGLE_GARTEN.ordinal()] = 2;
    }
}
