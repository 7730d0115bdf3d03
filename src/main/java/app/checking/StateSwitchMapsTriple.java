package app.checking;

import app.state.LoadState;

/**
 * Three switch-maps of {@link LoadState} ordinals.
 */
public final class StateSwitchMapsTriple {
    /**
     * All three arrays are indexed by State ordinal: LOADING is 1, ERROR 2, SUCCESS 3, anything
     * else 0.
     */
    public static final int[] $SwitchMap$app$notes$core$common$State = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$notes$core$common$State$;
    public static final int[] $SwitchMap$app$notes$core$common$State$$;

    static {
        $SwitchMap$app$notes$core$common$State[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State[LoadState.SUCCESS.ordinal()] = 3;
        // Each array takes its own length from LoadState.values(), so a State constant added later
        // fits and reads 0.
        $SwitchMap$app$notes$core$common$State$ = new int[LoadState.values().length];
        $SwitchMap$app$notes$core$common$State$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$notes$core$common$State$$ = new int[LoadState.values().length];
        $SwitchMap$app$notes$core$common$State$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$notes$core$common$State$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$notes$core$common$State$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
