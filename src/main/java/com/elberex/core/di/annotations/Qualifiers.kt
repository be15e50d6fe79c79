package com.elberex.core.di.annotations

import javax.inject.Qualifier

/** True on a tablet-sized screen. */
@Qualifier
annotation class IsTablet

/** The backend's address. */
@Qualifier
annotation class BaseUrl
