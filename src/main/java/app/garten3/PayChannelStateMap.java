package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup tables for switching over {@link PaymentChannel} and {@link LoadState}.
 */
public final class PayChannelStateMap {
    /**
     * Only ALIPAY and WECHART get numbers; any other PayChannel constant stays 0 in every
     * PayChannel table here.
     */
    public static final int[] $SwitchMap$app$garten3$PayChannel = new int[PaymentChannel.values().length];
    public static final int[] $SwitchMap$app$common$Status;
    public static final int[] $SwitchMap$app$common$Status$;
    public static final int[] $SwitchMap$app$garten3$PayChannel$;
    public static final int[] $SwitchMap$app$garten3$PayChannel$$;
    public static final int[] $SwitchMap$app$common$Status$$;
    public static final int[] $SwitchMap$app$common$Status$$$;

    static {
        $SwitchMap$app$garten3$PayChannel[PaymentChannel.ALIPAY.ordinal()] = 1;
        $SwitchMap$app$garten3$PayChannel[PaymentChannel.WECHART.ordinal()] = 2;
        // Four Status tables follow, all numbering LOADING, ERROR and SUCCESS as 1, 2 and 3.
        $SwitchMap$app$common$Status = new int[LoadState.values().length];
        $SwitchMap$app$common$Status[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$common$Status$ = new int[LoadState.values().length];
        $SwitchMap$app$common$Status$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[LoadState.SUCCESS.ordinal()] = 3;
        // Same numbering as the first PayChannel table, but a separate array, so it can be changed
        // independently.
        $SwitchMap$app$garten3$PayChannel$ = new int[PaymentChannel.values().length];
        $SwitchMap$app$garten3$PayChannel$[PaymentChannel.ALIPAY.ordinal()] = 1;
        $SwitchMap$app$garten3$PayChannel$[PaymentChannel.WECHART.ordinal()] = 2;
        // This table lists the two channels in reverse order.
        $SwitchMap$app$garten3$PayChannel$$ = new int[PaymentChannel.values().length];
        // After the reversal, WECHART reads 1 here but 2 in the other two PayChannel tables, so a
        // number from one table doesn't carry over to another.
        $SwitchMap$app$garten3$PayChannel$$[PaymentChannel.WECHART.ordinal()] = 1;
        $SwitchMap$app$garten3$PayChannel$$[PaymentChannel.ALIPAY.ordinal()] = 2;
        $SwitchMap$app$common$Status$$ = new int[LoadState.values().length];
        $SwitchMap$app$common$Status$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$common$Status$$$ = new int[LoadState.values().length];
        $SwitchMap$app$common$Status$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
