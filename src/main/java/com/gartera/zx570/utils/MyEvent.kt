/*
 * Event value pairing a numeric id with a message, empty by default.
 */
package com.gartera.zx570.utils

class MyEvent(val id: Long, val msg: String) {

    constructor(id: Long) : this(id, "")

}
