package com.selsavan.app.model

/**
 * A page of posts. The answer also carries success and counts, which no caller reads.
 */
class PostResponse(var posts: List<Post>?)
