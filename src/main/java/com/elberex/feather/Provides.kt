package com.elberex.feather

/**
 * Marks the provider methods of a dependency container, as Feather reads them.
 */
typealias Provides = org.codejargon.feather.Provides
