/*
 * Fills two separate LoadState tables with identical numbering: LOADING 1, ERROR 2 and SUCCESS 3.
 * A state's ordinal gives the same value in both.
 */
package app.garten;

import app.state.LoadState;

public final class LoadStateFallbackSwitchMaps {
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$state$LoadState$;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Sized by LoadState.values().length. Any constant not set below reads 0.
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
