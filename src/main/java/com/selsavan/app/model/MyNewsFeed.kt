/*
 * Holds a single list of Post objects in its myNewsFeed property.
 */
package com.selsavan.app.model

class MyNewsFeed(var myNewsFeed: List<Post>)
