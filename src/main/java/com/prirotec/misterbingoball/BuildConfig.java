package com.prirotec.misterbingoball;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
