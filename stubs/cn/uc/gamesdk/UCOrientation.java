/*
 * Stand-in for the UC game SDK jar that the app adds (a sign-in and billing service with its own UI):
 * only the members that ZTLibUC calls, and what the tests read back.
 */
package cn.uc.gamesdk;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
