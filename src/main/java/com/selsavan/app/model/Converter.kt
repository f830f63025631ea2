/*
 * Converts lists of Post, Category and Notification to and from JSON strings with Gson. Each list
 * type has one method that parses a string and one that serializes a list. The class holds no
 * state and makes a new Gson for every call.
 */
package com.selsavan.app.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converter {

    fun fromString(value: String): List<Post> {
        // The anonymous TypeToken subclass keeps List<Post> at runtime so Gson builds Post
        // elements.
        val listType = object : TypeToken<List<Post>>() {

        }.type
        return Gson().fromJson(value, listType)
    }

    fun fromArrayList(list: List<Post>): String {
        return Gson().toJson(list)
    }

    fun fromCategory(value: String): List<Category> {
        val listType = object : TypeToken<List<Category>>() {

        }.type
        return Gson().fromJson(value, listType)
    }

    fun fromArrayListCategory(list: List<Category>): String {
        return Gson().toJson(list)
    }

    fun fromNotification(value: String): List<Notification> {
        val listType = object : TypeToken<List<Notification>>() {

        }.type
        return Gson().fromJson(value, listType)
    }

    fun fromArrayListNotification(list: List<Notification>): String {
        return Gson().toJson(list)
    }


}
