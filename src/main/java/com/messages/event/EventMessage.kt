package com.messages.event

/**
 * The event posted on EventBus; message names what happened.
 */
class EventMessage private constructor(val message: String) {
    companion object {
        fun getInstance(message: String) = EventMessage(message)
    }
}
