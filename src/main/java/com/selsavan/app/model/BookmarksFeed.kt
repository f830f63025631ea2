/*
 * Holds a single list of Post objects in its bookmarks property.
 */
package com.selsavan.app.model

class BookmarksFeed(var bookmarks: List<Post>)
