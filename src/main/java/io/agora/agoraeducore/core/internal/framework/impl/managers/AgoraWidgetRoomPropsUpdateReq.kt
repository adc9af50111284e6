package io.agora.agoraeducore.core.internal.framework.impl.managers

/**
 * All fields default to null so a caller sends only what changes.
 */
data class AgoraWidgetRoomPropsUpdateReq(val position: AgoraWidgetPosition? = null,
                                         val size: AgoraWidgetSize? = null,
                                         val extra: Map<String, Any>? = null,
                                         val cause: Map<String, Any>? = null,
                                         val state: Int? = null,
                                         val ownerUserUuid: String? = null)
