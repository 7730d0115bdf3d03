package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup table for switching over {@link LoadState}.
 */
public final class LoadStateMapA {
    /**
     * One slot per LoadState ordinal; numbering starts at 1, so 0 marks a constant given no number.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
    }
}
