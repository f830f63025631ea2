/*
 * Holds a category's id, name, pics, order_type and interest as strings.
 */
package com.selsavan.app.model

class Category(
        var id: String,
        var name: String,
        var pics: String,
        var order_type: String,
        var interest: String)
