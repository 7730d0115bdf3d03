package app.garten3;

import app.common.Status;

/**
 * Ordinal lookup tables for switching over {@link Status}.
 */
public final class LoadStateMapD {
    /**
     * Two separate arrays with equal numbering; renumbering one never changes the other, and any
     * unlisted Status stays 0 in both.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$app$common$Status$;

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
        // A final field left unassigned at its declaration must be set exactly once, here in the
        // static block.
        $SwitchMap$app$common$Status$ = new int[Status.values().length];
        $SwitchMap$app$common$Status$[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[Status.SUCCESS.ordinal()] = 3;
    }
}
