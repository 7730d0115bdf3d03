package app.garten3;

import app.common.Status;

/**
 * Ordinal lookup tables for switching over {@link Status}.
 */
public final class LoadStateMapN {
    /**
     * Two tables with equal numbering, each sized from Status.values().length, so every ordinal is
     * a valid index.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$app$common$Status$;

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
        // A distinct array is assigned once here, so changes to one table's entries never affect
        // the other.
        $SwitchMap$app$common$Status$ = new int[Status.values().length];
        $SwitchMap$app$common$Status$[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[Status.SUCCESS.ordinal()] = 3;
    }
}
