package app.garten3;

import app.common.Status;

/**
 * Ordinal lookup table for switching over {@link Status}.
 */
public final class LoadStateMapB {
    /**
     * Sized from values().length at class load; LOADING, ERROR and SUCCESS read 1, 2 and 3.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
    }
}
