package com.ss.contactlist;

public class BuildConfig {

    public final static boolean DEBUG = true;

}
