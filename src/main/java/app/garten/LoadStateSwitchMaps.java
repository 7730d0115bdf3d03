/*
 * Builds three independent LoadState tables with one shared numbering: LOADING 1, ERROR 2 and
 * SUCCESS 3. Each array has one slot per constant, and unset slots read 0.
 */
package app.garten;

import app.state.LoadState;

public final class LoadStateSwitchMaps {
    /**
     * Assigned at its declaration, which runs before the static block. The other two final fields
     * are each assigned once inside the block before being filled.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$state$LoadState$;
    public static final int[] $SwitchMap$app$state$LoadState$$;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
        // This is a separate array, so writing into it leaves the other two tables unchanged.
        $SwitchMap$app$state$LoadState$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
