package com.elvatix.adunion.strategy;

/**
 * Base of the per-ad-type managers.
 */
public abstract class AdManager {
}
