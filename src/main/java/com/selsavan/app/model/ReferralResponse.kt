package com.selsavan.app.model

/**
 * referral is the referral code as text, unlike User.referral.
 */
class ReferralResponse(var message: String?, var referral: String?)
