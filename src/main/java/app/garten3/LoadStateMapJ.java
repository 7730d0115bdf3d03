/*
 * Keeps two separate LoadState lookup tables, filled when the class initializes, that both give
 * LOADING 1, ERROR 2 and SUCCESS 3 and leave other constants at 0.
 */
package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup tables for switching over {@link LoadState}.
 */
public final class LoadStateMapJ {
    /**
     * Sized from LoadState.values().length, so each ordinal is in range.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$state$LoadState$;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
