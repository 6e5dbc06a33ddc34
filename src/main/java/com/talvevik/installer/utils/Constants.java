/*
 * Shared compile-time string keys; Java copies such constant values into the code that uses them,
 * so changing one requires recompiling those users.
 */
package com.talvevik.installer.utils;

/**
 * Constants classs is used to save the constants
 */
public class Constants {
    public static final String PREF = "pref";
    public static final String Login = "login";
    public static final String Rememberme = "rememberme";
    public static final String Username = "username";
    public static final String Password = "password";
    public static final String Userid = "userid";
    public static final String Token = "token";
}
