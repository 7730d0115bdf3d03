/*
 * Builds five LoadState lookup tables in the static initializer; a reader indexes any of them with
 * state.ordinal() and branches on the number found. The first table comes from its field
 * initializer, which runs before the static block because it appears earlier in the source, so the
 * block's first assignments can index it.
 */
package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup tables for switching over {@link LoadState}.
 */
public final class LoadStateMapK {
    /**
     * Five independent LoadState tables, each filled with LOADING, ERROR and SUCCESS as 1, 2 and 3;
     * any other constant stays 0.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    /**
     * These four final fields have no initializer, so the static block must assign each exactly
     * once or the class won't compile.
     */
    public static final int[] $SwitchMap$app$state$LoadState$;
    public static final int[] $SwitchMap$app$state$LoadState$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$$;

    static {
        // For example, if ERROR has ordinal 1, slot 1 of this table becomes 2.
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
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
        // The last table is also sized by values().length, so no ordinal falls outside it.
        $SwitchMap$app$state$LoadState$$$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
