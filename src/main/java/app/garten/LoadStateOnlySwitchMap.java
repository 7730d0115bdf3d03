/*
 * Maps a LoadState ordinal to LOADING 1, ERROR 2 or SUCCESS 3. Every other constant reads 0.
 */
package app.garten;

import app.state.LoadState;

public final class LoadStateOnlySwitchMap {
    public static final int[] $SwitchMap$app$state$LoadState = new int[LoadState.values().length];

    static {
        $SwitchMap$app$state$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$state$LoadState[LoadState.ERROR.ordinal()] = 2;
        $SwitchMap$app$state$LoadState[LoadState.SUCCESS.ordinal()] = 3;
    }
}
