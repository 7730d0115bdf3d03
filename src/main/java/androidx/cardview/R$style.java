package androidx.cardview;

/**
 * Style resource IDs; each value must match the packaged resource table.
 */
public final class R$style {
    public static final int CardView = 2131886284;
    public static final int CardView_Dark = 2131886285;
    public static final int CardView_Light = 2131886286;
    public static final int Base_CardView = 2131886097;
}
