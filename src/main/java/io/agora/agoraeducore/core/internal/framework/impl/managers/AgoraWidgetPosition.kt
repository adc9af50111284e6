/*
 * Holds a widget's x and y coordinates as floats, used in room-property updates.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

data class AgoraWidgetPosition(val xaxis: Float,
                               val yaxis: Float)
