package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup table for switching over {@link LoadState}.
 */
public final class LoadStateMapA {
    /**
     * One slot per Status ordinal; numbering starts at 1, so 0 marks a constant given no number.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[LoadState.values().length];

    static {
        $SwitchMap$app$common$Status[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[LoadState.SUCCESS.ordinal()] = 3;
    }
}
