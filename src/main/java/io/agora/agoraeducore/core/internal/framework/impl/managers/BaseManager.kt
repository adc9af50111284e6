/*
 * Gives managers one shared Gson instance for turning property values into JSON and back, and
 * makes each subclass implement recycle.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

abstract class BaseManager {

    protected val gson: Gson = Gson()

    abstract fun recycle()

    protected fun logInDebugMode(tag: String, message: String) {
    }

    /**
     * Returns null when the map is null or has no such key; otherwise it serializes the value back
     * to a JSON string.
     */
    protected fun getJsonStringProperty(properties: Map<String, Any>?, key: String) : String? {
        return if (properties != null) properties[key]?.let { value ->
            gson.toJson(value) }
        else null
    }

    /**
     * T is reified so its class is known at runtime; malformed JSON yields null instead of an
     * exception.
     */
    protected inline fun <reified T>toType(json: String): T? =
        try {
            gson.fromJson(json, T::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
}
