package com.selsavan.app.model

/**
 * The login or register answer; only the access token is read.
 */
class Token(var access_token: String)
