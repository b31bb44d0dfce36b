/*
 * Draws a random 0..99 and hits when it is below probability, so 0 never hits and 100 or more
 * always does.
 */
package com.evrelix.musicfree.songis.utils

import kotlin.random.Random

class AdProbabilityUtils {
    object AdProbabilityChecker {
        fun isHit(probability: Int): Boolean = Random.nextInt(100) < probability
    }
}
