package com.elberex.feature_api

/**
 * A module's entry point in the assembly: getting its instance sets the module up.
 */
interface FeatureApi
