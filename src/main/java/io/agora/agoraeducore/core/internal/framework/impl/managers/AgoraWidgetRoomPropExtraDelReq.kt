/*
 * Request body listing the room extra-property keys to delete, with an optional cause map.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

data class AgoraWidgetRoomPropExtraDelReq(val properties: List<String>,
                                          val cause: Map<String, Any?>?)
