package app.garten3;

import app.common.Status;

/**
 * Ordinal lookup table for switching over {@link Status}.
 */
public final class LoadStateMapA {
    /**
     * One slot per Status ordinal; numbering starts at 1, so 0 marks a constant given no number.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
    }
}
