/*
 * Serializes JSON through one shared Gson instance and edits nested string-keyed maps by
 * dot-separated paths. The path helpers park the caller's map in a throwaway holder under "map",
 * so the root is reached like any nested level.
 */
package io.agora.agoraeducore.core.internal.framework.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

object GsonUtil {

    val gson: Gson = Gson()

    /**
     * Null comes back only for malformed JSON.
     */
    inline fun <reified T> jsonToObject(json: String): T? {
        return try {
            gson.fromJson(json, T::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    fun toJson(obj: Any): String {
        return gson.toJson(obj)
    }

    fun getJsonString(map: Map<String, Any>?, key: String): String {
        // A null map or missing key serializes null, which Gson writes as "null".
        return gson.toJson(map?.get(key))
    }

    /**
     * Sets [value] at the dot-separated path [key], creating nested maps along the way.
     */
    fun insertBatchValue(map: MutableMap<String, Any>, key: String, value: Any): MutableMap<String, Any> {
        if (key.isEmpty()) return map
        var tempMap: MutableMap<String, Any>? = mutableMapOf()
        var lastKey = "map"
        tempMap?.set(lastKey, map)
        // Empty segments are skipped; if all are empty, value lands only in the holder and map is
        // unchanged.
        for (k in key.split(".")) {
            if (k.isEmpty()) continue
            val t = ((tempMap?.get(lastKey)) as? MutableMap<String, Any>)
            // A missing or non-map entry is replaced, so "a.b" over {a: 1} gives {a: {b: value}}.
            if (t?.get(k) == null || t[k] !is MutableMap<*, *>) {
                t?.set(k, mutableMapOf<String, Any>())
            }
            tempMap = (tempMap?.get(lastKey)) as MutableMap<String, Any>
            lastKey = k
        }
        tempMap?.set(lastKey, value)
        return map
    }

    /**
     * Removes the entry at the dot-separated path [key]; leaves [map] unchanged if the path does not exist.
     */
    fun removeBatchValue(map: MutableMap<String, Any>, key: String): MutableMap<String, Any> {
        if (key.isEmpty()) return map
        var tempMap: MutableMap<String, Any?>? = mutableMapOf()
        var lastKey = "map"
        var lastNode: MutableMap<String, Any?>? = mutableMapOf()
        var lastNodeKey = "header"
        tempMap?.set(lastKey, map)
        lastNode?.set(lastNodeKey, tempMap)
        for (k in key.split(".")) {
            if (k.isEmpty()) continue
            val t = tempMap?.get(lastKey) as? MutableMap<String, Any?>
            // A missing segment aborts untouched; a non-map intermediate makes the next lookup hit
            // an empty map and abort too.
            val temp = t?.get(k) ?: return map
            lastNode = tempMap
            lastNodeKey = lastKey
            lastKey = k
            tempMap = (
                if (temp is MutableMap<*, *>) {
                    t
                } else {
                mutableMapOf()
            })
        }
        // For "a.b", lastNode is map and lastNodeKey "a", so b is removed from map["a"].
        val finalMap = lastNode?.get(lastNodeKey) as? MutableMap<String, Any?>
        finalMap?.remove(lastKey)
        return map
    }
}
