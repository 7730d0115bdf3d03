package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup table for switching over {@link LoadState}.
 */
public final class LoadStateMapF {
    /**
     * Unlisted LoadState constants keep the default 0, which none of the values 1 to 3 here uses.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
    }
}
