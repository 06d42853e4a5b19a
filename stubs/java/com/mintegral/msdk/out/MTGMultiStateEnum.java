package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's on/off setting (com.mintegral.msdk, an ad service that is not rebuilt
 * here).
 */
public enum MTGMultiStateEnum {
    positive,
    negative
}
