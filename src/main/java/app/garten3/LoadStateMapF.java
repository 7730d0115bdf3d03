package app.garten3;

import app.common.Status;

/**
 * Ordinal lookup table for switching over {@link Status}.
 */
public final class LoadStateMapF {
    /**
     * Unlisted Status constants keep the default 0, which none of the values 1 to 3 here uses.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
    }
}
