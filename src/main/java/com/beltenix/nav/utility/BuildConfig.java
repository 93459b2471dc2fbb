package com.beltenix.nav.utility;

/** 自动生成的帮助类 - 它包含可访问BuildConfig设置*/

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
