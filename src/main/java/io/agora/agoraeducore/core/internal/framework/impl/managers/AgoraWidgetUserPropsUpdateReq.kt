/*
 * Request body carrying the user property values to set, with an optional cause map.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

data class AgoraWidgetUserPropsUpdateReq(val properties: Map<String, Any?>,
                                         val cause: Map<String, Any?>?)
