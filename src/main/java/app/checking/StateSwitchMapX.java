package app.checking;

import app.notes.core.common.State;

/**
 * One switch-map of {@link State} ordinals.
 */
public final class StateSwitchMapX {
    /**
     * Indexed by State ordinal: LOADING 1, ERROR 2, SUCCESS 3. Every other constant reads 0.
     */
    public static final int[] $SwitchMap$app$notes$core$common$State = new int[State.values().length];

    static {
        $SwitchMap$app$notes$core$common$State[State.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State[State.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State[State.SUCCESS.ordinal()] = 3;
    }
}
