/*
 * Groups a co-host process id and action type with optional lists for added and removed progress
 * and accepted entries.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

data class CoHostCause(
    val processUuid: String,
    val addProgress: List<CoHostCauseProgressData>?,
    val removeProgress: List<CoHostCauseProgressData>?,
    val addAccepted: List<CoHostCauseAddData>?,
    val removeAccepted: List<CoHostCauseRemoveData>?,
    val actionType: Int
)
