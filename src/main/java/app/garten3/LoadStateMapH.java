package app.garten3;

import app.common.Status;

/**
 * Ordinal lookup tables for switching over {@link Status}.
 */
public final class LoadStateMapH {
    /**
     * Two independent tables with identical numbering; editing one leaves the other as it is, and
     * unlisted constants stay 0.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$app$common$Status$;

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
        // The final field has no initializer, so Java requires this single assignment in the
        // static block.
        $SwitchMap$app$common$Status$ = new int[Status.values().length];
        $SwitchMap$app$common$Status$[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[Status.SUCCESS.ordinal()] = 3;
    }
}
