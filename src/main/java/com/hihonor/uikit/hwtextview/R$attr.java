/*
 * Holds the single attribute resource id, hwTextViewStyle, as an int constant.
 */
package com.hihonor.uikit.hwtextview;

public final class R$attr {
    public static final int hwTextViewStyle = 2130968855;
}
