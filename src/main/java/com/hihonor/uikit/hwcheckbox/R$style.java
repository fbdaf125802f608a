package com.hihonor.uikit.hwcheckbox;

/**
 * Style resource ids of this library.
 */
public final class R$style {
   /**
    * The style HwCheckBox wraps its context with before calling super().
    */
   public static final int Theme_Magic_HwCheckBox = 2131624245;
}
