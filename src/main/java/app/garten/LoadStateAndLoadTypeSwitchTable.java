/*
 * Two ordinal-indexed tables give fixed case numbers. LOADING, ERROR and SUCCESS read 1, 2 and 3
 * in the LoadState table, and REFRESH_SUCCESS, REFRESH_ERROR, LOAD_MORE_SUCCESS and
 * LOAD_MORE_ERROR read 1 to 4 in the LoadType table.
 */
package app.garten;

import app.state.LoadState;
import com.ks.notes.base.LoadType;

public final class LoadStateAndLoadTypeSwitchTable {
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$com$ks$notes$base$LoadType;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // The LoadType table is created here rather than at its declaration, and any LoadType
        // constant left unset reads 0.
        $SwitchMap$com$ks$notes$base$LoadType = new int[LoadType.values().length];
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_ERROR.ordinal()] = 2;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_ERROR.ordinal()] = 4;
    }
}
