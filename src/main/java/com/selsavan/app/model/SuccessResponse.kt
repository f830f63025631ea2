/*
 * Gson fills message from the reply's JSON key "message".
 */
package com.selsavan.app.model

class SuccessResponse(var message: String)
