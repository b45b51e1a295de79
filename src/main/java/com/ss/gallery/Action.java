/*
 * Holds two distinct action string constants, one for single picks and one for multiple picks.
 */
package com.ss.gallery;

public class Action {

    public static final String ACTION_PICK = "shadisaga.ACTION_PICK";
    public static final String ACTION_MULTIPLE_PICK = "shadisaga.ACTION_MULTIPLE_PICK";
}
