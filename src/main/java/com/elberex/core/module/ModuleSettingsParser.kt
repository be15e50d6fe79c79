package com.elberex.core.module

import com.google.gson.Gson

/**
 * Reads a module's default settings of the configuration into the module's settings class.
 */
class ModuleSettingsParser {
    /**
     * One Gson instance, used for every read through this parser.
     */
    val gson = Gson()
}
