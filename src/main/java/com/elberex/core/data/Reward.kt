package com.elberex.core.data

/**
 * A reward, outside this part of the app: only a route's argument type.
 */
class Reward
