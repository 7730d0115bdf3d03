package app.checking;

import app.state.LoadState;

/**
 * Six switch-maps of {@link LoadState} ordinals.
 */
public final class StateSwitchMapHolder {
    /**
     * Each of the six arrays is indexed by LoadState ordinal and holds 1, 2, 3 for LOADING, ERROR,
     * SUCCESS. Every other slot stays 0.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$state$LoadState$;
    /**
     * The arrays hold identical values but are separate objects, so writing to one leaves the
     * others unchanged.
     */
    public static final int[] $SwitchMap$app$state$LoadState$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$$$;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Every array is sized from LoadState.values() when this class initializes, so a lookup by
        // ordinal stays in range for any LoadState constant.
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$$$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$$$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
