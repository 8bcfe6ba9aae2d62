package com.vungle.warren;

/**
 * Stand-in for Vungle's Vungle (not served by Maven Central): only its consent states.
 */
public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }
}
