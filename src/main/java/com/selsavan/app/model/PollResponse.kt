package com.selsavan.app.model

/**
 * result is a JSON array held as text: [{"option": …, "percent": …}, …].
 */
class PollResponse(var message: String?, var result: String)
