/*
 * Request body for updating a widget's room properties, where every field is optional so a caller
 * can set only what changes.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves out null fields by default, so fields left at null are not sent.
 */
data class AgoraWidgetRoomPropsUpdateReq(val position: AgoraWidgetPosition? = null,
                                         val size: AgoraWidgetSize? = null,
                                         @SerializedName("extra") val extraProperties: Map<String, Any?>? = null,
                                         val cause: Map<String, Any?>? = null,
                                         val state: Int? = null,
                                         val ownerUserUuid: String? = null)
