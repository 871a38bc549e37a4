/*
 * Stand-in for the ad service's settings: only the ad placements that the screens name.
 */
package com.ixlerel.dev18615.app830710;

public final class AdConfig
{
    public enum Placement
    {
        CONTENT
    }
}
