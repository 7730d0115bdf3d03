/*
 * Builds one LoadType table and five LoadState tables, all indexed by ordinal. The LoadType table
 * numbers REFRESH_SUCCESS, REFRESH_ERROR, LOAD_MORE_SUCCESS and LOAD_MORE_ERROR 1 to 4. The
 * LoadState tables do not all agree. Three give LOADING 1, ERROR 2 and SUCCESS 3, but the two with
 * two and three trailing dollar signs give ERROR 1 and LOADING 2. A number read from one table
 * must therefore be matched against that same table's numbering.
 */
package app.garten;

import app.state.LoadState;
import com.ks.notes.base.LoadType;

public final class LoadStateMultiSwitchMaps {
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$com$ks$notes$base$LoadType;
    public static final int[] $SwitchMap$app$state$LoadState$;
    public static final int[] $SwitchMap$app$state$LoadState$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$;
    public static final int[] $SwitchMap$app$state$LoadState$$$$;

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
        // Four LoadType constants are numbered 1 to 4, and any other LoadType constant reads 0.
        $SwitchMap$com$ks$notes$base$LoadType = new int[LoadType.values().length];
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_ERROR.ordinal()] = 2;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_ERROR.ordinal()] = 4;
        $SwitchMap$app$state$LoadState$ = new int[LoadState.values().length];
        $SwitchMap$app$state$LoadState$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$ = new int[LoadState.values().length];
        // This table puts ERROR first. For example, 1 here stands for ERROR, while 1 in the first
        // LoadState table stands for LOADING. SUCCESS is 3 in both.
        $SwitchMap$app$state$LoadState$$[LoadState.ERROR.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$[LoadState.LOADING.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$$ = new int[LoadState.values().length];
        // This table uses the same ERROR-first order as the previous table: ERROR 1, LOADING 2,
        // SUCCESS 3.
        $SwitchMap$app$state$LoadState$$$[LoadState.ERROR.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$$[LoadState.LOADING.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$$[LoadState.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$state$LoadState$$$$ = new int[LoadState.values().length];
        // This table returns to the LOADING-first order of the first and third LoadState tables.
        $SwitchMap$app$state$LoadState$$$$[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState$$$$[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState$$$$[LoadState.SUCCESS.ordinal()] = 3;
    }
}
