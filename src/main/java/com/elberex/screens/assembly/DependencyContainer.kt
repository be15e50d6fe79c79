package com.elberex.screens.assembly

/**
 * A module's providers: the assembly reads its `@Provides` methods.
 */
interface DependencyContainer
