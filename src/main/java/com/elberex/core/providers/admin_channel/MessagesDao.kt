package com.elberex.core.providers.admin_channel

import javax.inject.Qualifier

/** The database of the admin channel's messages. */
@Qualifier
annotation class MessagesDao
