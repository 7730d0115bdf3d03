package app.garten3;

import app.state.LoadState;

/**
 * Ordinal lookup tables for switching over {@link PaymentChannel} and {@link LoadState}.
 */
public final class PayChannelStateMap {
    /**
     * Only ALIPAY and WECHART get numbers; any other PaymentChannel constant stays 0 in every
     * PaymentChannel table here.
     */
    public static final int[] $SwitchMap$app$garten3$PaymentChannel = new int[PaymentChannel.values().length];
    public static final int[] $SwitchMap$app$state$LoadState;
    public static final int[] $SwitchMap$app$state$LoadState$;
    public static final int[] $SwitchMap$app$garten3$PaymentChannel$;
    public static final int[] $SwitchMap$app$garten3$PaymentChannel$$;
    public static final int[] $SwitchMap$app$state$LoadState$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$;

    static {
        $SwitchMap$app$garten3$PaymentChannel[PaymentChannel.ALIPAY.ordinal()] = 1;
        $SwitchMap$app$garten3$PaymentChannel[PaymentChannel.WECHART.ordinal()] = 2;
        // Four LoadState tables follow, all numbering LOADING, ERROR and SUCCESS as 1, 2 and 3.
        $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
        // Same numbering as the first PaymentChannel table, but a separate array, so it can be changed
        // independently.
        $SwitchMap$app$garten3$PaymentChannel$ = new int[PaymentChannel.values().length];
        $SwitchMap$app$garten3$PaymentChannel$[PaymentChannel.ALIPAY.ordinal()] = 1;
        $SwitchMap$app$garten3$PaymentChannel$[PaymentChannel.WECHART.ordinal()] = 2;
        // This table lists the two channels in reverse order.
        $SwitchMap$app$garten3$PaymentChannel$$ = new int[PaymentChannel.values().length];
        // After the reversal, WECHART reads 1 here but 2 in the other two PaymentChannel tables, so a
        // number from one table doesn't carry over to another.
        $SwitchMap$app$garten3$PaymentChannel$$[PaymentChannel.WECHART.ordinal()] = 1;
        $SwitchMap$app$garten3$PaymentChannel$$[PaymentChannel.ALIPAY.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
