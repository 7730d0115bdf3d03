/*
 * Builds four LoadState lookup tables when the class initializes; a reader indexes one with
 * state.ordinal() and branches on the number stored there. Only the first table is created by its
 * field initializer, which runs before the static block because it comes earlier in the source.
 */
package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup tables for switching over {@link LoadState}.
 */
public final class LoadStateMapG {
    /**
     * Four separate tables, each numbering LOADING, ERROR and SUCCESS as 1, 2 and 3; a LoadState
     * added later stays 0 in all of them.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    /**
     * Blank final: the static block below must assign it exactly once before the class finishes
     * initializing.
     */
    public static final int[] $SwitchMap$app$state$LoadState$;
    public static final int[] $SwitchMap$app$state$LoadState$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Each table gets its own array, so writing into one never alters another.
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$[LoadState.SUCCESS.ordinal()] = 3;
        // For example, if SUCCESS has ordinal 2, slot 2 of this table holds 3.
        $SwitchMap$app$state$LoadState$$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
