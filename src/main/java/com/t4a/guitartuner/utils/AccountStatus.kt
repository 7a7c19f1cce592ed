/*
 * Account tiers, of which only FREE, EARLY_ADOPTER and UNKNOWN are shown ads.
 */
package com.t4a.guitartuner.utils

enum class AccountStatus {
    FREE,
    NO_ADS,
    PREMIUM,
    EARLY_ADOPTER,
    EARLY_BUYER,
    TRIAL,
    UNKNOWN;

    fun shouldShowAds() : Boolean {
        return (this in arrayOf(FREE,EARLY_ADOPTER,UNKNOWN))
    }
}
