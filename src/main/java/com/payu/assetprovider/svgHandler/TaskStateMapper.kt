package com.payu.assetprovider.svgHandler

/**
 * Maps a BaseTask state (1 pending, 2 running, 3 finished) to its ordinal 0, 1, 2.
 */
object TaskStateMapper {

    @JvmStatic
    fun ordinal(status: Int): Int = status - 1
}
