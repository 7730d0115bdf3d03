package app.checking;

import app.state.LoadState;

/**
 * Three switch-maps of {@link LoadState} ordinals.
 */
public final class StateSwitchMapsTriple {
    /**
     * All three arrays are indexed by LoadState ordinal: LOADING is 1, ERROR 2, SUCCESS 3, anything
     * else 0.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$state$LoadState$;
    public static final int[] $SwitchMap$app$state$LoadState$$;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Each array takes its own length from LoadState.values(), so a LoadState constant added later
        // fits and reads 0.
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
