package com.ixvano.android.dhits.activity

import org.json.JSONObject

/*
 * Passes a program response on to LaunchActivity.handleProgramResponse.
 */
class ProgramResponseCallback1(private val activity: LaunchActivity) : Function2<Long, JSONObject, Unit> {
    /**
     * p1 and p2 reach handleProgramResponse unchanged and in order.
     */
    override fun invoke(p1: Long, p2: JSONObject) {
        activity.handleProgramResponse(p1, p2)
    }
}
