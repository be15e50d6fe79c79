/*
 * Marker interface that places the tasks feature under the shared FeatureApi type.
 */
package com.elberex.tasks_api

import com.elberex.feature_api.FeatureApi

interface TaskFeatureApi : FeatureApi
