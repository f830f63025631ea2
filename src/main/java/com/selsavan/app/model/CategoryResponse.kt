/*
 * Holds a success string plus two Category lists, interestCategory and category.
 */
package com.selsavan.app.model

class CategoryResponse(
        var success: String,
        var interestCategory: List<Category>,
        var category: List<Category>
)
