/*
 * Fills three int lookup tables once, when the class first initializes, and exposes them as public
 * static fields with no methods. Each table is indexed by an enum's ordinal and yields a small
 * case number: two tables cover LoadState and one covers LoadType.
 */
package app.checking;

import app.state.LoadState;
import com.ks.notes.base.LoadType;

/**
 * Switch-maps of {@link LoadState} and {@link LoadType} ordinals.
 */
public final class LoadTypeStateSwitchMaps {
    /**
     * Indexed by LoadState ordinal. LOADING, ERROR and SUCCESS map to 1, 2 and 3, and any other
     * constant stays 0.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    /**
     * A blank final, so the static block must assign it exactly once. The four listed LoadType
     * constants get 1 to 4 and the rest keep 0.
     */
    public static final int[] $SwitchMap$com$ks$notes$base$LoadType;
    public static final int[] $SwitchMap$app$state$LoadState$;

    static {
        // The field initializer above has already allocated this array, because initializers and
        // the static block run in source order.
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ks$notes$base$LoadType = new int[LoadType.values().length];
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_ERROR.ordinal()] = 2;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_ERROR.ordinal()] = 4;
        // A separate array with the same three entries as the first, so a write to one leaves the
        // other unchanged.
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
