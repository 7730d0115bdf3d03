package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup table for switching over {@link LoadState}.
 */
public final class LoadStateMapB {
    /**
     * Sized from values().length at class load; LOADING, ERROR and SUCCESS read 1, 2 and 3.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[LoadState.values().length];

    static {
        $SwitchMap$app$common$Status[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[LoadState.SUCCESS.ordinal()] = 3;
    }
}
