/*
 * Request body naming the user property keys to delete, with an optional cause map.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

data class AgoraWidgetUserPropsDelReq(val properties: List<String>,
                                      val cause: Map<String, Any?>?)
