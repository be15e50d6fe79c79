package com.elberex.myteam_api

/**
 * The my team feature as other modules see it; it offers nothing beyond being there.
 */
class MyTeamFeatureApi
