package app.garten;

import app.ui.notes.TabType;
import app.state.LoadState;

/**
 * LoadState ordinals map to 1 to 3 and TabType ordinals map to 1 to 2, in separate tables.
 */
public final class LoadStateAndMainTabSwitchMaps {
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$ui$notes$TabType;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Only HOME and TASK are numbered. Any other TabType constant reads 0.
        $SwitchMap$app$ui$notes$TabType = new int[TabType.values().length];
        $SwitchMap$app$ui$notes$TabType[TabType.HOME.ordinal()] = 1;
        $SwitchMap$app$ui$notes$TabType[TabType.TASK.ordinal()] = 2;
    }
}
