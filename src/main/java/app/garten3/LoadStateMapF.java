package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup table for switching over {@link LoadState}.
 */
public final class LoadStateMapF {
    /**
     * Unlisted Status constants keep the default 0, which none of the values 1 to 3 here uses.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[LoadState.values().length];

    static {
        $SwitchMap$app$common$Status[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[LoadState.SUCCESS.ordinal()] = 3;
    }
}
