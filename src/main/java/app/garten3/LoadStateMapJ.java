package app.garten3;

import app.common.Status;

/**
 * Ordinal lookup tables for switching over {@link Status}.
 */
public final class LoadStateMapJ {
    /**
     * Both tables map LOADING, ERROR and SUCCESS to 1, 2 and 3, by ordinals taken at class load.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$app$common$Status$;

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
        // A separate array rather than a shared reference, so its entries can differ from the
        // first table.
        $SwitchMap$app$common$Status$ = new int[Status.values().length];
        $SwitchMap$app$common$Status$[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[Status.SUCCESS.ordinal()] = 3;
    }
}
