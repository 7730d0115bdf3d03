package app.checking;

import app.state.LoadState;

/**
 * Two switch-maps of {@link LoadState} ordinals.
 */
public final class StateSwitchMapsDouble {
    /**
     * Both arrays are indexed by State ordinal and hold LOADING 1, ERROR 2, SUCCESS 3. Other slots
     * stay 0.
     */
    public static final int[] $SwitchMap$app$notes$core$common$State = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$notes$core$common$State$;

    static {
        $SwitchMap$app$notes$core$common$State[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State[LoadState.SUCCESS.ordinal()] = 3;
        // A separate array, so changes to one map leave the other untouched.
        $SwitchMap$app$notes$core$common$State$ = new int[LoadState.values().length];
        $SwitchMap$app$notes$core$common$State$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
