/*
 * Builds two LoadState tables and one LoadType table in a single static block that runs once on
 * first use of the class. A slot is found with ordinal(), so a reader gets 2 for
 * LoadType.REFRESH_ERROR and 0 for any constant not listed here.
 */
package app.checking;

import app.state.LoadState;
import com.ks.notes.base.LoadType;

/**
 * Two switch-maps of {@link LoadState} ordinals and one of {@link LoadType} ordinals.
 */
public final class LoadTypeStateSwitchMapsB {
    /**
     * Both LoadState arrays map LOADING, ERROR, SUCCESS to 1, 2, 3 by ordinal. Other constants read 0.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$state$LoadState$;
    /**
     * Assigned only inside the static block, after both LoadState tables.
     */
    public static final int[] $SwitchMap$com$ks$notes$base$LoadType;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Allocated before the three writes below, because a blank final cannot be read until it
        // is assigned.
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
        // Sized from LoadType.values(), so every LoadType ordinal is in range. LOAD_MORE_ERROR
        // reads 4.
        $SwitchMap$com$ks$notes$base$LoadType = new int[LoadType.values().length];
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_ERROR.ordinal()] = 2;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_ERROR.ordinal()] = 4;
    }
}
