package com.symevia.ctheadlines;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
