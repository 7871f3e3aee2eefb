package com.bravimex.mcommerce;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
