/*
 * Holds a single list of Category objects in its categories property.
 */
package com.selsavan.app.model

class CategoriesFeed(var categories: List<Category>)
