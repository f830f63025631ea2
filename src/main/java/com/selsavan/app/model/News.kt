package com.selsavan.app.model

/**
 * An item of an AllNews section; the format screen shows its title.
 */
class News(var title: String)
