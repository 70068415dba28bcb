/*
 * Subclasses the Firebase messaging service without overriding any of its callbacks.
 */
package com.calvoto.android.service

import com.google.firebase.messaging.FirebaseMessagingService

class FcmMessagingService : FirebaseMessagingService() {

}
