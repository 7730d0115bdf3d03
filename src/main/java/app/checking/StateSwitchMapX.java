package app.checking;

import app.state.LoadState;

/**
 * One switch-map of {@link LoadState} ordinals.
 */
public final class StateSwitchMapX {
    /**
     * Indexed by LoadState ordinal: LOADING 1, ERROR 2, SUCCESS 3. Every other constant reads 0.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
    }
}
