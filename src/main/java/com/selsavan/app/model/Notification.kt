/*
 * Holds a notification's id, title, image and time, all as strings.
 */
package com.selsavan.app.model

class Notification(
        var id: String,
        var title: String,
        var image: String,
        var time: String) {

}
