package com.selsavan.app.model

/**
 * The signed-in user, also the single row of the Room table "user": one property a column, same
 * names, all NOT NULL, id the primary key. referral is a count, unlike ReferralResponse.referral.
 */
class User(
        var id: String,
        var name: String,
        var device_token: String,
        var device_id: String,
        var is_approved: String,
        var device_type: String,
        var interest: String,
        var referral: Int)
