/*
 * Holds a single list of Post objects in its post property.
 */
package com.selsavan.app.model

class AllNewsFeed(var post: List<Post>)
