package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup tables for switching over {@link LoadState}.
 */
public final class LoadStateMapK {
    /**
     * Five independent Status tables, each filled with LOADING, ERROR and SUCCESS as 1, 2 and 3;
     * any other constant stays 0.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$common$Status$;
    public static final int[] $SwitchMap$app$common$Status$$;
    public static final int[] $SwitchMap$app$common$Status$$$;
    public static final int[] $SwitchMap$app$common$Status$$$$;

    static {
        $SwitchMap$app$common$Status[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[LoadState.SUCCESS.ordinal()] = 3;
        // Every suffixed table is a fresh array assigned once; the final fields forbid
        // reassignment, but entries stay writable since arrays are mutable.
        $SwitchMap$app$common$Status$ = new int[LoadState.values().length];
        $SwitchMap$app$common$Status$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$common$Status$$ = new int[LoadState.values().length];
        $SwitchMap$app$common$Status$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$common$Status$$$ = new int[LoadState.values().length];
        $SwitchMap$app$common$Status$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$common$Status$$$$ = new int[LoadState.values().length];
        $SwitchMap$app$common$Status$$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$$$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
