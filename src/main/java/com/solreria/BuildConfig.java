package com.solreria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
