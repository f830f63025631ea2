package com.selsavan.app.model

/**
 * The answer to an OTP request; callers only log it.
 */
class OtpSend(var message: String)
