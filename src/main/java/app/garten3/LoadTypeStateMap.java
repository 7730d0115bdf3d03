package app.garten3;

import app.common.Status;
import com.ks.notes.base.LoadType;

/**
 * Ordinal lookup tables for switching over {@link Status} and {@link LoadType}.
 */
public final class LoadTypeStateMap {
    /**
     * Both Status tables number LOADING, ERROR and SUCCESS as 1, 2 and 3.
     */
    public static final int[] $SwitchMap$app$common$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$app$common$Status$;
    public static final int[] $SwitchMap$com$ks$notes$base$LoadType;

    static {
        $SwitchMap$app$common$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status[Status.SUCCESS.ordinal()] = 3;
        $SwitchMap$app$common$Status$ = new int[Status.values().length];
        $SwitchMap$app$common$Status$[Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$common$Status$[Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$common$Status$[Status.SUCCESS.ordinal()] = 3;
        // LoadType numbering runs 1 to 4 and has nothing to do with the Status numbers; any
        // LoadType constant outside these four stays 0.
        $SwitchMap$com$ks$notes$base$LoadType = new int[LoadType.values().length];
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.REFRESH_ERROR.ordinal()] = 2;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ks$notes$base$LoadType[LoadType.LOAD_MORE_ERROR.ordinal()] = 4;
    }
}
