/*
 * Immutable value carrying only the UUID of a user.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

data class CoHostCauseAddData(val userUuid: String)
