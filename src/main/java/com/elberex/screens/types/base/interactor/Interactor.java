package com.elberex.screens.types.base.interactor;

/**
 * Base of a screen's data access.
 */
public class Interactor {
}
