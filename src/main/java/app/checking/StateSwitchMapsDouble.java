package app.checking;

import app.notes.core.common.State;

/**
 * Two switch-maps of {@link State} ordinals.
 */
public final class StateSwitchMapsDouble {
    /**
     * Both arrays are indexed by State ordinal and hold LOADING 1, ERROR 2, SUCCESS 3. Other slots
     * stay 0.
     */
    public static final int[] $SwitchMap$app$notes$core$common$State = new int[State.values().length];
    public static final int[] $SwitchMap$app$notes$core$common$State$;

    static {
        $SwitchMap$app$notes$core$common$State[State.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State[State.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State[State.SUCCESS.ordinal()] = 3;
        // A separate array, so changes to one map leave the other untouched.
        $SwitchMap$app$notes$core$common$State$ = new int[State.values().length];
        $SwitchMap$app$notes$core$common$State$[State.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State$[State.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State$[State.SUCCESS.ordinal()] = 3;
    }
}
