/*
 * Holds the auth/mobile/available reply; Gson fills message from the key "message".
 */
package com.selsavan.app.model

class VerifyPhoneResponse(var message: String)
