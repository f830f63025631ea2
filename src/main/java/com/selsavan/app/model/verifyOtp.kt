package com.selsavan.app.model

/**
 * The OTP check's answer: verification.type is "success" or "error", and the message
 * "already_verified" counts as success.
 */
class verifyOtp(var verification: Verification?) {
    class Verification(var type: String, var message: String)
}
