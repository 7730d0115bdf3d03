package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup tables for switching over {@link LoadState}.
 */
public final class LoadStateMapD {
    /**
     * Two separate arrays with equal numbering; renumbering one never changes the other, and any
     * unlisted Status stays 0 in both.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$common$Status$;

    static {
        $SwitchMap$app$common$Status[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[LoadState.SUCCESS.ordinal()] = 3;
        // A final field left unassigned at its declaration must be set exactly once, here in the
        // static block.
        $SwitchMap$app$common$Status$ = new int[LoadState.values().length];
        $SwitchMap$app$common$Status$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
