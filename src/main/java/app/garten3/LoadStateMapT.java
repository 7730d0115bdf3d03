package app.garten3;

import app.common.Status;

/**
 * Ordinal lookup tables for switching over {@link Status}.
 */
public final class LoadStateMapT {
    /**
     * Two tables, each sized from Status.values().length so every ordinal fits; unlisted constants
     * stay 0.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$app$common$Status$;

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
        // A separate array with the same 1 to 3 numbering, assigned once as the final field
        // requires.
        $SwitchMap$app$common$Status$ = new int[Status.values().length];
        $SwitchMap$app$common$Status$[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[Status.SUCCESS.ordinal()] = 3;
    }
}
