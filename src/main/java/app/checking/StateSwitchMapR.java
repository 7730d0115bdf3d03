package app.checking;

import app.state.LoadState;

/**
 * One switch-map of {@link LoadState} ordinals.
 */
public final class StateSwitchMapR {
    /**
     * Indexed by State ordinal: LOADING 1, ERROR 2, SUCCESS 3. Every other constant reads 0.
     */
    public static final int[] $SwitchMap$app$notes$core$common$State = new int[LoadState.values().length];

    static {
        $SwitchMap$app$notes$core$common$State[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State[LoadState.SUCCESS.ordinal()] = 3;
    }
}
