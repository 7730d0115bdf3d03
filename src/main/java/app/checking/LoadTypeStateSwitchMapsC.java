/*
 * Sets up one LoadType table and two LoadState tables as public static fields, filled in a fixed
 * order during class initialization. Callers index a table by a constant's ordinal and get a case
 * number: 1 to 3 for LoadState, 1 to 4 for LoadType, and 0 for anything unlisted.
 */
package app.checking;

import app.state.LoadState;
import com.ks.notes.base.LoadType;

/**
 * Switch-maps of {@link LoadState} and {@link LoadType} ordinals.
 */
public final class LoadTypeStateSwitchMapsC {
    /**
     * Indexed by LoadState ordinal. LOADING, ERROR, SUCCESS give 1, 2, 3, and unlisted constants keep
     * the default 0.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    /**
     * Left unassigned at its declaration and given its array only in the static block below.
     */
    public static final int[] $SwitchMap$com$ks$notes$base$LoadType;
    public static final int[] $SwitchMap$app$state$LoadState$;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // The length comes from LoadType.values(), so no ordinal can fall outside the array.
        $SwitchMap$com$ks$notes$base$LoadType = new int[LoadType.values().length];
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_ERROR.ordinal()] = 2;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_ERROR.ordinal()] = 4;
        // A distinct copy of the first LoadState table with identical entries.
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
