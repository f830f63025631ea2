/*
 * Holds a message string and a type string, both mutable.
 */
package com.selsavan.app.model

class CheckMobileRes(var message: String, var type: String)
