/*
 * Holds two style resource ids, Theme_Magic_HwTextView and Widget_Magic_HwTextView, as int
 * constants.
 */
package com.hihonor.uikit.hwtextview;

public final class R$style {
    public static final int Theme_Magic_HwTextView = 2131624250;

    public static final int Widget_Magic_HwTextView = 2131624455;
}
