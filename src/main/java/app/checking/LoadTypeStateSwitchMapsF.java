package app.checking;

import app.state.LoadState;
import com.ks.notes.base.LoadType;

/**
 * Three switch-maps of {@link LoadState} ordinals and one of {@link LoadType} ordinals.
 */
public final class LoadTypeStateSwitchMapsF {
    /**
     * The three LoadState arrays are indexed by ordinal with LOADING 1, ERROR 2, SUCCESS 3. Any other
     * LoadState reads 0.
     */
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$state$LoadState$;
    public static final int[] $SwitchMap$app$state$LoadState$$;
    public static final int[] $SwitchMap$com$ks$notes$base$LoadType;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Each LoadState array is sized from LoadState.values() separately, so the three are distinct
        // objects with identical contents.
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$[LoadState.SUCCESS.ordinal()] = 3;
        // LoadType ordinals map REFRESH_SUCCESS, REFRESH_ERROR, LOAD_MORE_SUCCESS, LOAD_MORE_ERROR
        // to 1 through 4. Other constants read 0.
        $SwitchMap$com$ks$notes$base$LoadType = new int[LoadType.values().length];
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_ERROR.ordinal()] = 2;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_ERROR.ordinal()] = 4;
    }
}
