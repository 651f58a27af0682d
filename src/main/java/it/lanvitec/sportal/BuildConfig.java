package it.lanvitec.sportal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
