/*
 * Immutable value holding a user UUID, optional payload map and optional timestamp.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

data class CoHostCauseRemoveData(val userUuid: String, val payload: Map<String, Any>?, val ts: Long?)
