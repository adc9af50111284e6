/*
 * Holds a widget's height and width as floats, used in room-property updates.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

data class AgoraWidgetSize(val height: Float,
                           val width: Float)
