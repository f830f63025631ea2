package com.selsavan.app.model

/**
 * Holds notifications under the single property "notification_post".
 */
class NotificationResponse(var notification_post: List<Notification>)
