package app.garten;

import app.ui.notes.TabType;
import app.state.LoadState;

/**
 * LoadState ordinals map to 1 to 3 and MainTab ordinals map to 1 to 2, in separate tables.
 */
public final class LoadStateAndMainTabSwitchMaps {
    public static final int[] $SwitchMap$app$garten$core$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$garten$core$model$MainTab;

    static {
        $SwitchMap$app$garten$core$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$garten$core$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$garten$core$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Only HOME and TASK are numbered. Any other MainTab constant reads 0.
        $SwitchMap$app$garten$core$model$MainTab = new int[TabType.values().length];
        $SwitchMap$app$garten$core$model$MainTab[TabType.HOME.ordinal()] = 1;
        $SwitchMap$app$garten$core$model$MainTab[TabType.TASK.ordinal()] = 2;
    }
}
