package com.bravetor.fakecalling;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
