package com.selsavan.app.model

/**
 * Holds trending posts under the single property "trendingFeed".
 */
class TrendingFeed(var trendingFeed: List<Post>)
